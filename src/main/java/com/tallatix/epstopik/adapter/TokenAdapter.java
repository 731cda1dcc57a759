/*
 * Shows package tokens from the list passed to the constructor, one row per PackageTokenResponse
 * with its package title and token.
 */
package com.tallatix.epstopik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.response.PackageTokenResponse;

import java.util.ArrayList;

public class TokenAdapter extends RecyclerView.Adapter {

    /**
     * Kept as given, not copied; the adapter has no method to change it or to send change notices.
     */
    private ArrayList<PackageTokenResponse> tokens;

    public TokenAdapter(ArrayList tokens) {
        this.tokens = tokens;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the view shows no rows.
        if (tokens == null) return 0;
        return tokens.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTokenViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((TokenViewHolder) viewHolder, i);
    }

    public void bindItem(TokenViewHolder viewHolder, int position) {


        // toString is called on both values, so a null title or token throws NullPointerException
        // while binding.
        viewHolder.packageTitleText.setText(tokens.get(position).getPackageTitle().toString());
        viewHolder.tokenText.setText(tokens.get(position).getToken().toString());

    }

    public TokenViewHolder createTokenViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_tokens, parent, false);
        return new TokenViewHolder(view);
    }

    public class TokenViewHolder extends RecyclerView.ViewHolder {

        public TextView packageTitleText;
        public TextView tokenText;


        public TokenViewHolder(View itemView) {
            super(itemView);

            packageTitleText = (TextView) itemView.findViewById(R.id.packageTitle);
            tokenText = (TextView) itemView.findViewById(R.id.token);
        }

    }

}

/*
 * Shows a list of PDF files by their bare names and reports the tapped file through
 * ItemClickListener. The adapter works on the caller's list directly, so addFiles and clearFiles
 * change that list and then send the matching range notice. Each holder keeps the listener it was
 * built with and the file it was last bound to, and a click reports that file.
 */
package com.tallatix.epstopik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.model.PDFFile;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter {

    private List<PDFFile> files;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(PDFFile file);
    }

    public DownloadListAdapter(List<PDFFile> files) {
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createDownloadViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((DownloadViewHolder) viewHolder, i);
    }

    public void bindItem(DownloadViewHolder viewHolder, int position) {

        PDFFile file = files.get(position);

        // file name without directory and extension
        String path = file.getFilePath();
        int extension = path.lastIndexOf(".");
        int slash = path.lastIndexOf("/");
        String name;
        // For "docs/a.pdf", slash is 4 and extension 6, so the name is "a". With no dot, or a dot
        // only before the last slash as in "v2.docs/file", the end index is below the start, so
        // substring throws and the fallback keeps everything after the slash, "file".
        try {
            name = path.substring(slash + 1, extension);
        } catch (IndexOutOfBoundsException e) {
            name = path.substring(slash + 1);
        }


        viewHolder.nameText.setText(name);
        // Stored on the holder so its click handler reports the file shown now, not the one the
        // holder was first bound to.
        viewHolder.pdfFile = file;
    }

    /**
     * Holders take the listener when they are created, so a listener set after holders exist does
     * not reach them.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void addFiles(List<PDFFile> newFiles) {
        int oldStartIndex = files.size();
        files.addAll(newFiles);


        // Inserted items start at the old size; for example, 3 files plus 2 new ones notifies
        // positions 3 and 4.
        notifyItemRangeInserted(oldStartIndex, newFiles.size());
    }

    public DownloadViewHolder createDownloadViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pdf_file, parent, false);

        return new DownloadViewHolder(view, listener);
    }

    public void clearFiles() {
        int oldSize = files.size();
        files.clear();

        notifyItemRangeRemoved(0, oldSize);
    }

    public boolean isEmpty() {
        return files.isEmpty();
    }


    static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public PDFFile pdfFile;
        public final ItemClickListener listener;


        public DownloadViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            this.listener = listener;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(pdfFile);
                }
            });
        }

    }

}

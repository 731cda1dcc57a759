package com.tallatix.epstopik.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.model.StudyPackage;
import com.tallatix.epstopik.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a list of StudyPackage. getItemViewType picks the layout from the size of that list
 * and the title of its first package.
 */
public class PackageListAdapter extends RecyclerView.Adapter {

	private Context context;
	private PackageClickListener listener;
	/**
	 * The constructor keeps the caller's list itself, so addPackages and clearPackages change that
	 * same list.
	 */
	private final List<List<StudyPackage>> packages;

	public PackageListAdapter(
			Context context,
			ArrayList<List<StudyPackage>> packages) {
		this.context = context;
		this.packages = packages;
	}

	@Override
	public int getItemCount() {
		return this.packages.size();
	}

	// This method assigns a layout to a view
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		// These numbers must match getItemViewType: 1 is free, 2 is all sets, 3 is a pair and 4 is
		// a single package. Any other value falls through to the null return below.
		switch (viewType) {
			// A single study package it will be assigned a layout "item_single_package"
			case 4:
				View viewSingle = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.item_single_package, viewGroup, false);

				return new SinglePackageViewHolder(viewSingle);

			// A pair of study packages will be assigned "item_premium_layout" layout
			case 3:
				View view = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.item_premium_layout, viewGroup, false);

				return new PremiumPairViewHolder(view);


			// A free study package will be assigned "item_free_packages" layout
			case 1:
				View viewFree = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.item_free_packages, viewGroup, false);

				return new FreePackageViewHolder(viewFree);

			// Premium package will be assigned "item_premium_packages" layout
			case 2:
				View v = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.item_premium_packages, viewGroup, false);

				return new PremiumPackageViewHolder(v);

		}
		// getItemViewType only returns 1 to 4, so this line is reached only if the two switches
		// stop matching.
		return null;
	}

	// This method binds the layout to the data inside the array list
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// The size of this list and its first title decide which case below runs.
		final List<StudyPackage> packageList = this.packages.get(position);

		switch (getItemViewType(position)) {

			/**
			 * A free package will be assigned to a value 1 for retrieval
			 * it is displayed to have only one view (No section positions - 1 , 2 ) */
			case 1:

				FreePackageViewHolder freePackageViewHolder = (FreePackageViewHolder) viewHolder;

				// Type 1 is given only to lists of size 1, so this loop runs once.
				for (final StudyPackage studyPackage : packageList) {
					Picasso.with(context)
							.load(EPSApplication.apiUrl + studyPackage.getImage())
							.into(freePackageViewHolder.image);
					// The listener is set again on every bind because holders are recycled. It
					// reports the position captured at bind time.
					freePackageViewHolder.relative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onItemClicked(position, studyPackage);
						}
					});
				}
				break;

			case 2:
				for (final StudyPackage studyPackage : packageList) {
					final PremiumPackageViewHolder premiumPackageViewHolder = (PremiumPackageViewHolder) viewHolder;
					// Binding an "All Sets" row hides the static comingSoonLayout in MainActivity.
					MainActivity.comingSoonLayout.setVisibility(View.GONE);
					// A paid status of 1 means paid. Any other value shows the buy-now view.
					if (studyPackage.getPaidStatus() != 1) {
						premiumPackageViewHolder.buyNow.setVisibility(View.VISIBLE);
					} else {
						premiumPackageViewHolder.buyNow.setVisibility(View.GONE);
					}
					Picasso.with(context)
							.load(EPSApplication.apiUrl + studyPackage.getImage())
							.into(premiumPackageViewHolder.image);
					premiumPackageViewHolder.relative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onItemClicked(position, studyPackage);
						}
					});

				}
				break;

			case 3:
				PremiumPairViewHolder premiumPairViewHolder = (PremiumPairViewHolder) viewHolder;

				// Type 3 is given to every list whose size is not 1. An empty list reaches here
				// and get(0) throws IndexOutOfBoundsException. Packages after the second are not
				// shown.
				final StudyPackage firstP = packageList.get(0);
				final StudyPackage secondP = packageList.get(1);

				Picasso.with(context).load(EPSApplication.apiUrl + firstP.getImage())
						.into(premiumPairViewHolder.imageFirst);
				firstP.getIsFree().intValue();
				firstIsPremium(premiumPairViewHolder, firstP, position);

				Picasso.with(context).load(EPSApplication.apiUrl + secondP.getImage())
						.into(premiumPairViewHolder.imageSecond);
				secondP.getIsFree().intValue();
				secondIsPre(premiumPairViewHolder, secondP, position);
				break;

			case 4:
				SinglePackageViewHolder singlePackageViewHolder = (SinglePackageViewHolder) viewHolder;

				// Type 4 is given only to lists of size 1, so this loop runs once.
				for (final StudyPackage studyPackage : packageList) {
					Picasso.with(context)
							.load(EPSApplication.apiUrl + studyPackage.getImage())
							.into(singlePackageViewHolder.image);
					studyPackage.getIsFree().intValue();
					singlePackageisV(singlePackageViewHolder, studyPackage, position);

				}
				break;
		}

	}

	// Assigns the layout of a single study package
	// Paid packages show a check mark, others a lock and the "buy now" view
	private void singlePackageisV(SinglePackageViewHolder singlePackageViewHolder, final StudyPackage studyPackage, final int position) {
		if (studyPackage.getPaidStatus() == 1) {
			singlePackageViewHolder.fab.setImageResource(R.drawable.ic_card_check);
			singlePackageViewHolder.fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.tint_color)));
			singlePackageViewHolder.buyNow.setVisibility(View.GONE);
		} else {
			singlePackageViewHolder.fab.setImageResource(R.drawable.ic_card_locked);
			singlePackageViewHolder.fab.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
			singlePackageViewHolder.buyNow.setVisibility(View.VISIBLE);
		}
		singlePackageViewHolder.title.setText(studyPackage.getTitle());
		singlePackageViewHolder.description.setText(studyPackage.getSetsName());
		singlePackageViewHolder.linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClicked(position, studyPackage);
			}
		});
	}

	// Method that assigns the first section of the "item_premium_layout" layout
	// Checks if the study package is paid or not
	// If condition is true it will show a check mark
	// Else it will be shown locked with the "buy now" view
	private void firstIsPremium(final PremiumPairViewHolder premiumPairViewHolder, final StudyPackage firstP, final int position) {
		if (firstP.getPaidStatus() == 1) {
			premiumPairViewHolder.fabFirst.setImageResource(R.drawable.ic_card_check);
			premiumPairViewHolder.fabFirst.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.tint_color)));
			premiumPairViewHolder.buyNowFirst.setVisibility(View.GONE);
		} else {
			premiumPairViewHolder.fabFirst.setImageResource(R.drawable.ic_card_locked);
			premiumPairViewHolder.fabFirst.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
			premiumPairViewHolder .buyNowFirst.setVisibility(View.VISIBLE);
		}
		premiumPairViewHolder.titleFirst.setText(firstP.getTitle());
		premiumPairViewHolder.descriptionFirst.setText(firstP.getSetsName());
		premiumPairViewHolder.linearFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClicked(position, firstP);
			}
		});
	}

	// Assigns layout for second section (section = 2)
	private void secondIsPre(final PremiumPairViewHolder premiumPairViewHolder, final StudyPackage secondP, final int position) {
		// The paid case hides buyNowSecond with INVISIBLE, so it still takes up its space in the
		// layout.
		if (secondP.getPaidStatus() == 1) {
			premiumPairViewHolder.fabSecond.setImageResource(R.drawable.ic_card_check);
			premiumPairViewHolder.fabSecond.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.tint_color)));
			premiumPairViewHolder.buyNowSecond.setVisibility(View.INVISIBLE);
		} else {
			premiumPairViewHolder.fabSecond.setImageResource(R.drawable.ic_card_locked);
			premiumPairViewHolder.fabSecond.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
			premiumPairViewHolder.buyNowSecond.setVisibility(View.VISIBLE);
		}
		premiumPairViewHolder.titleSecond.setText(secondP.getTitle());
		premiumPairViewHolder.descriptionSecond.setText(secondP.getSetsName());
		premiumPairViewHolder.linearSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClicked(position, secondP);
			}
		});
	}


	// 1 = free sets, 2 = all sets, 3 = pair of packages, 4 = single package
	// The idea of this method is to check the state of an array list's array
	// size = 1 meaning only has one value for the given array
	// size > 1 meaning more than one value has been assigned inside the array
	@Override
	public int getItemViewType(int position) {
		// Titles are matched exactly and case-sensitively. For example, "all sets" gets type 4. A
		// size-1 list whose title is null throws NullPointerException here.
		int type = -1;

		if (packages.get(position).size() == 1) {

			if (packages.get(position).get(0).getTitle().equals("All Sets")) {

				type = 2;
			} else if (packages.get(position).get(0).getTitle().equals("All Sets(Free)")) {
				type = 1;
			} else {
				type = 4;
			}
		} else {
			// Size 0 also lands here, not only sizes of 2 or more.
			type = 3;
		}

		return type;
	}

	/***
	 * View holder classes defined inside the adapter.
	 *
	 * Each holds the views of one layout type.
	 * The name of each class shows the type it is used for
	 * */

	public static class FreePackageViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		RelativeLayout relative;

		public FreePackageViewHolder(View view) {
			super(view);
			relative = (RelativeLayout) view.findViewById(R.id.free_packages_relative);
			image = (ImageView) view.findViewById(R.id.free_packages_image);
		}
	}

	public static class PremiumPackageViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView title;
		/**
		 * This holder looks up R.id.buy_now_first, the same id used for the first buy-now view of
		 * the pair layout.
		 */
		private LinearLayout buyNow;
		// Views found inside item_premium_packages
		RelativeLayout relative;

		public PremiumPackageViewHolder(View view) {
			super(view);
			relative = (RelativeLayout) view.findViewById(R.id.premium_packages_relative);
			image = (ImageView) view.findViewById(R.id.premium_packages_image);
			title = (TextView) view.findViewById(R.id.premium_packages_title);
			buyNow = (LinearLayout) view.findViewById(R.id.buy_now_first);
		}
	}

	public static class PremiumPairViewHolder extends RecyclerView.ViewHolder {
		LinearLayout linearFirst, linearSecond;
		ImageView imageFirst, imageSecond;
		FloatingActionButton fabFirst, fabSecond;
		TextView titleFirst, titleSecond, descriptionFirst, descriptionSecond;
		LinearLayout buyNowFirst,buyNowSecond;

		public PremiumPairViewHolder(View view) {
			super(view);
			linearFirst = (LinearLayout) view.findViewById(R.id.linear_first);
			linearSecond = (LinearLayout) view.findViewById(R.id.linear_second);
			imageFirst = (ImageView) view.findViewById(R.id.premium_packages_individual_image_first);
			fabFirst = (FloatingActionButton) view.findViewById(R.id.premium_packages_individual_fab_first);
			titleFirst = (TextView) view.findViewById(R.id.premium_packages_individual_title_first);
			descriptionFirst = (TextView) view.findViewById(R.id.premium_packages_individual_description_first);
			buyNowFirst = (LinearLayout) view.findViewById(R.id.buy_now_first);
			imageSecond = (ImageView) view.findViewById(R.id.premium_packages_individual_image_second);
			fabSecond = (FloatingActionButton) view.findViewById(R.id.premium_packages_individual_fab_second);
			titleSecond = (TextView) view.findViewById(R.id.premium_packages_individual_title_second);
			descriptionSecond = (TextView) view.findViewById(R.id.premium_packages_individual_description_second);
			buyNowSecond = (LinearLayout) view.findViewById(R.id.buy_now_second);
		}
	}

	public static class SinglePackageViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView title;
		TextView description;
		LinearLayout buyNow;
		FloatingActionButton fab;
		LinearLayout linear;

		public SinglePackageViewHolder(View view) {
			super(view);
			image = (ImageView) view.findViewById(R.id.single_package_image);
			title = (TextView) view.findViewById(R.id.single_package_title);
			description = (TextView) view.findViewById(R.id.single_package_description);
			buyNow = (LinearLayout) view.findViewById(R.id.single_package_buy_now);
			fab = (FloatingActionButton) view.findViewById(R.id.single_package_fab);
			linear = (LinearLayout) view.findViewById(R.id.single_package_linear);

		}
	}

	public void setListener(PackageClickListener listener) {
		this.listener = listener;
	}

	// Passes the clicked study package to the listener
	private void onItemClicked(int position, StudyPackage studyPackage) {
		// setListener must be called before any package is clicked, or this throws
		// NullPointerException.
		listener.onPackageClick(position, studyPackage);
	}

	// Assign listener for each view
	public interface PackageClickListener {
		void onPackageClick(int position, StudyPackage studyPackage);
	}

	// Insert packages into the array list "packages" defined at the top of this class
	public void addPackages(List<List<StudyPackage>> newPackages) {
		packages.addAll(newPackages);
		// notifyDataSetChanged rebinds every row, not just the appended ones.
		notifyDataSetChanged();
	}

	// Clears packages inside the array list
	public void clearPackages() {
		packages.clear();
		notifyDataSetChanged();
	}
}

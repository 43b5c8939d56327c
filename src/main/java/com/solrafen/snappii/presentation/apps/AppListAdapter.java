/*
 * Feeds a RecyclerView with one row per application held in an Applications collection. While
 * another page is loading, it adds one progress row after the last application. The loading flag
 * adds that extra position to getItemCount, and getItemViewType picks the progress layout for any
 * position past the app count. showProgressView and removeProgressView flip the flag and notify
 * the single row change. addItems drops the progress row before appending a page, so the inserted
 * range starts right after the last app. Row taps and picks from the version popup go to an
 * ItemListener that each holder receives when it is bound, and icons load through one shared Glide
 * request builder.
 */
package com.solrafen.snappii.presentation.apps;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.solrafen.snappii.R;
import com.solrafen.snappii.config.Application;
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse;

public class AppListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * View type of the single extra row shown after the apps while loading is true.
     */
    private static final int VIEW_TYPE_PROGRESS = 2;
    /**
     * When true, getItemCount reports one row more than there are applications.
     */
    private boolean loading = false;

    private Applications applications;
    private boolean showDetails = false;
    /**
     * Configured by the caller and reused for every row's icon, so all rows share its placeholder
     * and error image.
     */
    private final RequestBuilder glide;
    private ItemListener mItemListener;

    public AppListAdapter(RequestBuilder glide) {
        this.applications = new Applications();
        this.glide = glide;
    }

    /**
     * Removes the progress row first. A response with a null list adds nothing.
     */
    public void addItems(ApplicationsResponse applicationsResponse) {
        removeProgressView();
        if (applicationsResponse.getApplications() == null) {
            return;
        }
        // Read after the progress row is removed, so it equals the app count. For example, with 20
        // apps and a page of 10, positions 20 to 29 are inserted.
        int start = getItemCount();
        applications.add(applicationsResponse);
        notifyItemRangeInserted(start, applicationsResponse.getApplications().size());
    }

    /**
     * Drops all apps and the progress row with one full refresh, without a separate removal
     * notice.
     */
    public void clear() {
        if (applications != null) {
            applications.clear();
        }
        loading = false;
        notifyDataSetChanged();
    }

    public Application getItem(int position) {
        return applications == null ? null : applications.getItem(position);
    }

    @Override
    public int getItemCount() {
        int count = applications == null ? 0 : applications.getCount();
        // Example: 20 apps while loading gives 21, and position 20 is the progress row.
        return loading ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // The progress row is the only row that can sit at or past the app count.
        return position >= applications.getCount() ? VIEW_TYPE_PROGRESS : VIEW_TYPE_ITEM;
    }

    public int getTotalItemCount() {
        // Total reported by the Applications collection; the fragment compares it with
        // getItemCount to decide whether more pages exist.
        return applications.getTotal();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isShowDetails() {
        return showDetails;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            Application application = getItem(position);
            if (application != null) {
                AppViewHolder rowViewHolder = (AppViewHolder) holder;
                rowViewHolder.bind(application, isShowDetails());
                // Set on every bind, so a recycled holder always forwards to the adapter's current
                // listener.
                rowViewHolder.setOnClickListener(mItemListener);

                glide.load(application.getIcon()).into(rowViewHolder.imageView);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_PROGRESS:
                viewHolder = new ProgressViewHolder(inflater.inflate(R.layout.applist_row_progress_layout, parent, false));
                break;
            default:
                viewHolder = new AppViewHolder(inflater.inflate(R.layout.applist_row_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Returning true lets RecyclerView recycle a holder even while its view still has
        // transient state, such as a running animation.
        return true;
    }

    public void removeProgressView() {
        if (loading) {
            // Notified while the flag is still set, so getItemCount() - 1 is the position of the
            // progress row itself.
            notifyItemRemoved(getItemCount() - 1);
            loading = false;
        }
    }

    public void setOnItemClickListener(ItemListener listener) {

        mItemListener = listener;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    public void showProgressView() {
        if (!loading) {
            loading = true;
            // The flag is set first so getItemCount already counts the new row, and getItemCount()
            // - 1 is its position, equal to the app count.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Receives row taps and version picks, each with the adapter position of the tapped holder.
     */
    public interface ItemListener {

        void onItemClick(View view, int position);

        void onVersionSelected(View view, int position, int branch);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        ImageView imageView;
        private ImageButton menuButton;
        private ItemListener mItemListener;
        private TextView textViewAppLabel, textViewAppVersion, textViewAppStatus;

        public AppViewHolder(View itemView) {
            super(itemView);
            textViewAppLabel = itemView.findViewById(R.id.row_app_label);
            textViewAppVersion = itemView.findViewById(R.id.row_app_version);
            textViewAppStatus = itemView.findViewById(R.id.row_app_status);
            imageView = itemView.findViewById(R.id.row_app_icon);
            menuButton = itemView.findViewById(R.id.app_menu);
            // The whole row handles taps; the menu button gets the same handler in bind, and only
            // when it is shown.
            itemView.setOnClickListener(this);
        }

        public void bind(Application application, boolean showDetails) {
            textViewAppLabel.setText(application.getName());
            if (showDetails) {
                textViewAppVersion.setText(application.getVersion());
                textViewAppStatus.setText(application.getStatus());
                textViewAppVersion.setVisibility(View.VISIBLE);
                textViewAppStatus.setVisibility(View.VISIBLE);
            } else {
                textViewAppVersion.setVisibility(View.GONE);
                textViewAppStatus.setVisibility(View.GONE);
            }
            // The version menu is offered only for apps that have a production version.
            int menuVisibility = application.hasProductionVersion() ? View.VISIBLE : View.GONE;
            menuButton.setVisibility(menuVisibility);
            if (menuVisibility == View.VISIBLE) {
                menuButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Both the row and the menu button route here, and the view id tells them apart.
            if (R.id.app_menu == v.getId()) {
                PopupMenu popup = new PopupMenu(menuButton.getContext(), menuButton);
                popup.inflate(R.menu.app_versions_menu);
                popup.getMenu().findItem(R.id.production_version);
                popup.setOnMenuItemClickListener(this);
                popup.show();
            } else {
                if (mItemListener != null) {
                    mItemListener.onItemClick(v, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // 0 is the development branch, 2 the production one
            int branch = item.getItemId() == R.id.development_version ? 0 : 2;
            if (mItemListener != null) {
                mItemListener.onVersionSelected(itemView, getAdapterPosition(), branch);
            }
            // Returning true marks the menu click as handled.
            return true;
        }

        public void setOnClickListener(ItemListener mItemListener) {
            this.mItemListener = mItemListener;
        }
    }

    /**
     * Holds the progress row layout, which has no data to bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View v) {
            super(v);
        }
    }
}

package com.ixrino.android.smartdimmer;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Provides the required callback handlers for the <tt>ActionBar</tt>
 * <em>Contextual Action Bar</em>.
 * @see ListView#setMultiChoiceModeListener(android.widget.AbsListView.MultiChoiceModeListener)
 *
 */
class ExclusionMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    private final ListView listView;

    /**
     * A reference to the enclosing <tt>EditExclusionActivity</tt>.
     */
    final EditExclusionActivity activity;

    /**
     * Constructor.
     * @param activity the owning activity
     * @param listView the activity's <tt>ListView</tt>
     */
    ExclusionMultiChoiceListener(EditExclusionActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.MultiChoiceModeListener#onActionItemClicked(android
     * .view.ActionMode, android.view.MenuItem)
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        // Only the remove action is handled. The confirmation dialog receives the mode so it can
        // finish it when dismissed.
        case R.id.action_remove_exclusion:
            RemoveExclusionsDialogFragment.newInstance(mode).show(
                    activity.getFragmentManager(), "RemovalDialog");
            handled = true;
        }
        return handled;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.MultiChoiceModeListener#onCreateActionMode(android.view
     * .ActionMode, android.view.Menu)
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // populate the Contextual Action Bar
        mode.getMenuInflater().inflate(R.menu.exclusion_remove_menu, menu);
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.MultiChoiceModeListener#onDestroyActionMode(android
     * .view.ActionMode)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resets the background of each row recorded in the checked-position array when the
        // contextual bar closes.
        ListView view = activity.getListView();
        SparseBooleanArray selectedItems = view.getCheckedItemPositions();
        for (int i = 0; i <  selectedItems.size(); i++) {
            // Child views are indexed relative to the first visible row; a row out of sight has none.
            View current = view.getChildAt(selectedItems.keyAt(i) - view.getFirstVisiblePosition());
            if (current == null)
                continue;
            // setBackground exists only from Jelly Bean on. Older releases need the deprecated
            // setBackgroundDrawable, which the annotations above permit.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                current.setBackgroundDrawable(null);
            } else {
                current.setBackground(null);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.MultiChoiceModeListener#onItemCheckedStateChanged(android
     * .view.ActionMode, int, long, boolean)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
            boolean checked) {
        // Same indexing as in onDestroyActionMode; a row out of sight keeps no tint to change.
        View current = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (checked) {
            // checkedCount goes up by one per check and down by one per uncheck during this action
            // mode.
            activity.checkedCount++;
            if (current != null)
                current.setBackgroundColor(
                        activity.getResources().getColor(android.R.color.holo_blue_dark));
        } else {
            activity.checkedCount--;
            // Same API-level split as in onDestroyActionMode.
            if (current != null) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    current.setBackgroundDrawable(null);
                } else {
                    current.setBackground(null);
                }
            }
        }
        // The title uses the list's own checked count. For example, three checked rows give
        // info_selected_count formatted with 3.
        mode.setTitle(String.format(activity.getString(R.string.info_selected_count),
                listView.getCheckedItemCount()));
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu inflated in onCreateActionMode never changes, so false reports that nothing was
        // updated.
        return false;
    }
}

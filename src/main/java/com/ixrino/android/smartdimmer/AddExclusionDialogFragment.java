package com.ixrino.android.smartdimmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixrino.android.smartdimmer.util.DisplayUtils;

import java.util.HashMap;

/**
 * A <tt>DialogFragment</tt> showing a list of currently installed applications
 * available for exclusion.
 * <p>
 * This is the interaction peer for the <tt>exclusion_new_item_dialog</tt> Layout XML
 * definition.
 *
 */
public class AddExclusionDialogFragment extends DialogFragment {

    /**
     * A helper method for generating the basic Dialog instance.
     * @param rootLayout the root <tt>ViewGroup</tt> for the dialog
     * @return the built Dialog
     */
    private Dialog buildDialog(ViewGroup rootLayout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_new_exclusion_title))
                .setView(rootLayout)
                .setPositiveButton(android.R.string.ok, new AddExclusionOkListener(this))
                .setNegativeButton(android.R.string.cancel,
                        new AddExclusionCancelListener(this));
        return builder.create();
    }

    /**
     * Resizes a <tt>Drawable</tt> to the specified dimensions.
     * @param image the original <tt>Drawable</tt>
     * @param width the target width
     * @param height the target height
     * @return the scaled <tt>Drawable</tt>
     */
    private static Drawable scaleDrawable(Drawable image, int width, int height) {
        int iwidth = image.getIntrinsicWidth();
        int iheight = image.getIntrinsicHeight();
        int widthDelta = Math.abs(iwidth - width);
        int heightDelta = Math.abs(iheight - height);
        float scalingFactor;
        // Scales by whichever side is farther from its target, keeping the aspect ratio. For
        // example, a 96x72 icon to 48x48 gives deltas 48 and 24, factor 48/96 = 0.5, and bounds
        // 48x36. Ties use the height.
        if (widthDelta - heightDelta > 0) {
            scalingFactor = (float) width / iwidth;
        } else {
            scalingFactor = (float) height / iheight;
        }
        // setCompoundDrawables draws with the bounds already set, so they must be set here. This
        // mutates and returns the same instance.
        image.setBounds(new Rect(0, 0, (int) (iwidth * scalingFactor),
                (int) (iheight * scalingFactor)));
        return image;
    }

    /**
     * Given a base container and an application package name, prepares a single
     * <tt>CheckBox</tt> instance showing its application label, having the given icon
     * aligned to the left and adding it to the group.
     * @param target the group to append the new <tt>CheckBox</tt> to
     * @param appInfo the app metadata
     * @param checked the initial selection state
     */
    static void addAppCheckBox(ViewGroup target, ApplicationInfo appInfo,
            boolean checked) {
        Context context = target.getContext();
        PackageManager pm = context.getPackageManager();
        CheckBox selectBox = new CheckBox(context);
        // Ids are 1000 plus the current child count, so the third box gets 1002. They restart at
        // 1000 after the group is emptied.
        selectBox.setId(target.getChildCount() + 1000);
        selectBox.setChecked(checked);
        String label = appInfo.loadLabel(pm).toString();
        selectBox.setText(label);
        // set the app's package name as a non-colliding key value in the exclude list's tag
        selectBox.setTag(-2, appInfo.packageName);
        selectBox.setCompoundDrawablePadding(4);
        // Scaled bounds are required here; setCompoundDrawables does not size the drawable itself.
        selectBox.setCompoundDrawables(getAppIcon(context, appInfo), null, null, null);
        target.addView(selectBox);
    }

    /**
     * Shared by the checkboxes and AppInfoViewBinder, so both show icons of the same size.
     */
    static Drawable getAppIcon(Context context, ApplicationInfo appInfo) {
        PackageManager pm = context.getPackageManager();
        // icon size: 48dp converted to pixels
        int size = (int) DisplayUtils.dpToPixels(context, 48);
        return scaleDrawable(pm.getApplicationIcon(appInfo), size, size);
    }

    /**
     * Prepares and returns a new instance of this dialog.
     * @param newPackageName if non-null, matching package will be pre-selected
     * @return a new instance of this dialog
     */
    static AddExclusionDialogFragment newInstance(CharSequence newPackageName,
            HashMap availableApps) {
        // The app cache map is shared by reference through a field, and only newPackageName goes
        // into the arguments Bundle. Filling that map lets a later dialog reuse the loaded apps.
        AddExclusionDialogFragment dialog = new AddExclusionDialogFragment();
        dialog.availableApps = availableApps;
        Bundle args = new Bundle();
        args.putCharSequence("newPackageName", newPackageName);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Creates a <tt>View</tt> object for this dialog's layout, retrieves
     * and initializes the individual control references, inflates the parent
     * ViewGroup using the dialog's XML definition and appends the controls.
     * @param activity the owning activity
     * @return the fully assembled <tt>ViewGroup</tt>
     */
    private ViewGroup createContentView(Activity activity) {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into rootLayout, so the lookups below search the inflated layout.
        inflater.inflate(R.layout.exclusion_new_item_dialog, rootLayout);
        selectionGroup = (ViewGroup) rootLayout.findViewById(R.id.selectionGroup);
        progressView = rootLayout.findViewById(android.R.id.progress);
        searchField = (EditText) rootLayout.findViewById(R.id.searchAppName);
        searchField.addTextChangedListener(new SearchFieldTextWatcher(this));
        return rootLayout;
    }

    /**
     * Checks if any <tt>newPackageName</tt> was supplied, and in case it does, loads the
     * corresponding <tt>ApplicationInfo</tt> instance and places a
     * checked <tt>CheckBox</tt> for it on the screen, otherwise does nothing.
     * @param activity the owning activity
     * @param searchField the already retrieved reference to the <tt>EditText</tt>
     * for the search criteria
     */
    private void prefillNewPackage(EditExclusionActivity activity, EditText searchField) {
        Bundle args = getArguments();
        CharSequence newPackageName = args.getCharSequence("newPackageName");
        if (newPackageName != null) {
            try {
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                        newPackageName.toString(), 0);
                // The search is hidden only when the package resolves. An unknown name falls back
                // to the normal searchable list.
                searchField.setVisibility(View.GONE);
                addAppCheckBox(selectionGroup, appInfo, true);
            } catch (PackageManager.NameNotFoundException error) {
                // A package that is not installed is only logged, and only at debug level.
                if (Log.isLoggable("EditExclusion", Log.DEBUG)) {
                    Log.d("EditExclusion", error.getMessage(), error);
                }
            }
        }
    }

    /**
     * The dialog's root layout, previously retrieved and built at the creation stage.
     */
    private ViewGroup rootLayout;

    /**
     * A reference to the controls container.
     */
    ViewGroup selectionGroup;

    /**
     * The progress indicator <tt>View</tt>.
     */
    View progressView;

    /**
     * The application search criteria field.
     */
    EditText searchField;

    /**
     * The search text.
     */
    String searchText = "";

    /**
     * Cache of applications available for exclusion, keyed by lowercase label
     * followed by package name.
     */
    private HashMap availableApps;

    /**
     * Handler for filtering the application list according to certain criteria.
     */
    AppFilterHandler filterHandler;

    /*
     * (non-Javadoc)
     * @see android.app.DialogFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built in onAttach because onCreate and onCreateDialog, which run after it, both read the
        // fields set here.
        rootLayout = createContentView(activity);
    }

    /*
     * (non-Javadoc)
     * @see android.app.DialogFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateDialog. Hiding searchField here is what stops a filter handler
        // from being created for a preset package.
        prefillNewPackage(
                (EditExclusionActivity) getActivity(), searchField);
    }

    /*
     * (non-Javadoc)
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a preset package the search field is GONE. No handler is made and nothing loads, so
        // filterHandler stays null, which onStop checks.
        if (searchField.getVisibility() == View.VISIBLE) {
            filterHandler = new AppFilterHandler(this, availableApps);
        }
        return buildDialog(rootLayout);
    }

    @Override
    public void onStop() {
        // Stops queued filtering and the loader once the dialog leaves the screen.
        if (filterHandler != null) {
            filterHandler.cancelLoading();
        }
        super.onStop();
    }
}

/*
 * Runs the restore screen. It loads the backup layout, places a FragmentAppRestore in the content
 * container and shows a dialog warning that restoring clears current data. Confirming the dialog
 * opens BillingActivity with "showMain" set to true when the stored purchase status is missing or
 * equals the not-billing value. The toolbar SearchView passes every query change to the fragment's
 * filter and empties FragmentPersonal.selected_item. Each onResume swaps in a new fragment, so
 * searches always act on the most recently created instance.
 */
package com.bramenex.superappbackup.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bramenex.superappbackup.R;
import com.bramenex.superappbackup.fragments.FragmentAppRestore;
import com.bramenex.superappbackup.fragments.FragmentPersonal;
import com.bramenex.superappbackup.objects.RestoreAppModel;
import com.bramenex.superappbackup.utils.SharePrefUtils;

import java.util.ArrayList;

public class RestoreActivity extends AppCompatActivity
{
    protected ActionBar actionBar;
    /**
     * The instance committed in onCreate is short-lived: onResume replaces this field and the
     * shown fragment with a new one.
     */
    private FragmentAppRestore fragmentRestore = new FragmentAppRestore();
    protected SearchView search;
    private ArrayList<RestoreAppModel> res;

    public ArrayList<RestoreAppModel> getRes() {
        return res;
    }

    public void setRes(ArrayList<RestoreAppModel> res) {
        this.res = res;
    }

    private void initToolbar () {
        // The layout set in onCreate must contain R.id.toolbar, or getSupportActionBar returns
        // null and the calls below fail.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setHomeButtonEnabled(false);
        this.actionBar.setTitle("Restore");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // onResume always follows onCreate and runs the same replace with a new fragment, so this
        // first commit is soon superseded.
        fragmentTransaction.replace(R.id.content, this.fragmentRestore, FragmentAppRestore.class.getName());
        fragmentTransaction.commit();

        initToolbar();

        // Only a positive button is set, so the billing check runs only when it is tapped; other
        // ways of dismissing the dialog skip it.
        new AlertDialog.Builder(this)
                .setTitle("Restore")
                .setMessage("Restoring will clean current data !")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String StatusPurchase = SharePrefUtils.INSTANCE.getStringValue(SharePrefUtils.INSTANCE.getSTATUS_PURCHASE(), RestoreActivity.this);
                        // The null test comes first so equals is never called on a missing value;
                        // any other stored status keeps the user here.
                        if (StatusPurchase == null || StatusPurchase.equals(SharePrefUtils.INSTANCE.getNOT_BILLING())) {
                            RestoreActivity.this.startActivity(new Intent(RestoreActivity.this, BillingActivity.class).putExtra("showMain", true));
                        }
                    }
                })
                .show();

    }

    private void initsFragmentApps()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, this.fragmentRestore, FragmentAppRestore.class.getName());
        fragmentTransaction.commit();
    }


    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem itemSearch = menu.findItem(R.id.action_search);
        this.search = (SearchView) itemSearch.getActionView();
        this.search.setQueryHint(getString(R.string.hint_restore_search));
        this.search.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            public boolean onQueryTextChange(String newText)
            {
                // The field is read on each keystroke, so the filter reaches the fragment created
                // by the latest onResume; any earlier selection is then discarded.
                RestoreActivity.this.fragmentRestore.getFilter().filter(newText);
                FragmentPersonal.selected_item = new ArrayList<>();
                return true;
            }

            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }
        });
        // Each rebuild of the menu starts with the search view collapsed.
        this.search.onActionViewCollapsed();
        return super.onCreateOptionsMenu(menu);
    }

    protected void onResume()
    {
        // A fresh fragment is swapped in before super.onResume, and its replace removes the
        // previous instance from the container.
        this.fragmentRestore = new FragmentAppRestore();
        initsFragmentApps();
        super.onResume();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                // Invalidating makes onCreateOptionsMenu run again, which rebuilds the SearchView
                // collapsed with a new listener.
                supportInvalidateOptionsMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

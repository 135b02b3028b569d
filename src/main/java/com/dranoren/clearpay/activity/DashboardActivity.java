/*
 * Main screen with a bottom tab bar that switches among three fragments kept in one container. Two
 * more tabs leave the screen: one picks a contact through an external contacts app and then opens
 * ContactTransactionActivity, and the other opens the shop screen. onCreate binds views, loads the
 * default wallet, drops restored fragments, adds all three fragments hidden under tags "1" to "3",
 * shares one progress handler and error handler among them, and starts a background trustline
 * update. onResume posts to the main looper so the first visit shows the checking fragment with
 * the home tab selected. active tracks the visible fragment and is refreshed on resume, on swipe
 * and on each tab switch.
 */
package com.dranoren.clearpay.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.R;
import com.dranoren.clearpay.crypto.AssetList;
import com.dranoren.clearpay.crypto.IStellarRemoteErrorHandler;
import com.dranoren.clearpay.crypto.Wallet;
import com.dranoren.clearpay.fragment.BaseFragment;
import com.dranoren.clearpay.fragment.EmptyFragment;
import com.dranoren.clearpay.fragment.HomeFragmentChecking;
import com.dranoren.clearpay.fragment.HomeFragmentSavings;
import com.dranoren.clearpay.helper.ProgressBehavior;
import com.dranoren.clearpay.helper.ProgressHandler;
import com.dranoren.clearpay.helper.TrustlineUpdater;
import com.dranoren.clearpay.helper.Utils;
import com.dranoren.dlt.DecryptedMqttMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends AppCompatActivity implements IStellarRemoteErrorHandler {

    // for debugging
    private static final String TAG = "DashboardActivity";

    // request code for starting contact list
    private static final int CONTACT_LIST_REQUEST_CODE = 765;

    // binding elements
    @BindView(R.id.tabHome) ImageView tabHome;
    @BindView(R.id.tabWallet) ImageView tabWallet;
    @BindView(R.id.tabQR) ImageView tabQR;
    @BindView(R.id.tabUser) ImageView tabUser;
    @BindView(R.id.tabStar) ImageView tabStar;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.lblProgressLabel) TextView lblProgressLabel;
    @BindView(R.id.vwSwipeRefresh) SwipeRefreshLayout vwSwipeRefresh;

    // account fragment
    public final HomeFragmentSavings homeFragmentSavings = new HomeFragmentSavings();
    public final HomeFragmentChecking homeFragmentChecking = new HomeFragmentChecking();
    public final EmptyFragment emptyFragment = new EmptyFragment();

    /**
     * Main-looper handler. onResume posts the default-tab setup through it, so that setup runs as
     * a later message on the main thread.
     */
    private Handler uiExecutor;
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Tabs reset by clearTabSelection. The QR tab is not in this list and is reset separately
     * there.
     */
    private final List<ImageView> tabItems = new ArrayList<>();
    /**
     * Last content tab picked through selectTab; toggleQRTab clicks it to return from the QR
     * state.
     */
    private ImageView selectedTab;
    private ProgressHandler progressHandler;

    // set active fragment
    private BaseFragment active = null;

    // default wallet
    private Wallet activeWallet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Fills the @BindView fields. This must run before configTabItem and the progress handler
        // use those views.
        ButterKnife.bind(this);

        // set default wallet
        setDefaultWallet();

        // error handlers
        homeFragmentChecking.setErrorHandler(this);
        homeFragmentSavings.setErrorHandler(this);
        emptyFragment.setErrorHandler(this);

        // drop fragments restored by the system so only the current instances are shown
        for (String tag : new String[]{"1", "2", "3"}) {
            Fragment restored = fm.findFragmentByTag(tag);
            if (restored != null) fm.beginTransaction().remove(restored).commit();
        }

        // add fragments
        fm.beginTransaction().add(R.id.container, emptyFragment, "3").hide(emptyFragment).commit();
        fm.beginTransaction().add(R.id.container, homeFragmentSavings, "2").hide(homeFragmentSavings).commit();
        fm.beginTransaction().add(R.id.container, homeFragmentChecking,"1").hide(homeFragmentChecking).commit();

        // progress
        progressHandler = new ProgressHandler(this, lblProgressLabel, progressBar);
        // The progress bar hides when the crypto/rebind task completes.
        progressHandler.setCompletedBehavior("crypto/rebind", ProgressBehavior.hide);
        homeFragmentChecking.setProgressHandler(progressHandler);
        homeFragmentSavings.setProgressHandler(progressHandler);
        emptyFragment.setProgressHandler(progressHandler);

        // define tab items
        configTabItem();

        // posts work to the UI thread
        uiExecutor = new Handler(getMainLooper());

        // update all existing wallets
        new Thread(() -> TrustlineUpdater.updateTrustlines(BaseApplication.getInstance().getApplicationContext())).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // load QR row default
        tabQR.setImageResource(R.drawable.ic_qr_code);

        // chooses and executes default tab
        uiExecutor.post(() -> {
            // refreshes view
            if (active == null) {
                // Only on the first resume: show the checking fragment and click home so selectTab
                // highlights it. Later resumes keep the current tab and just refresh it.
                loadFragment(homeFragmentChecking);
                tabHome.performClick();
            }

            // refresh active fragment
            active.refresh();
        });
    }

    private void configTabItem() {

        // Cleared first, so calling this method again does not add duplicate entries.
        tabItems.clear();
        tabItems.add(tabHome);
        tabItems.add(tabWallet);
        tabItems.add(tabStar);
        tabItems.add(tabUser);

        // navigation to home
        tabHome.setOnClickListener((view) -> {
            selectTab(tabHome);
            loadFragment(homeFragmentChecking);
        });

        // navigation to wallet
        tabWallet.setOnClickListener((view) -> {
            selectTab(tabWallet);
            loadFragment(homeFragmentSavings);

        });

        // navigation to star
        tabStar.setOnClickListener((view) -> {
            selectTab(tabStar);
            loadFragment(emptyFragment);
        });

        // contacts activity
        tabUser.setOnClickListener((view) -> {
            // select an existing contact only if there is a valid app for that
            if (Utils.doesPackageExist(this, "com.dranoren.clearnames"))
            {
                // An explicit component in that package handles the pick. Its result returns to
                // onActivityResult under CONTACT_LIST_REQUEST_CODE.
                ComponentName componentName =  new ComponentName("com.dranoren.clearnames", "com.dranoren.clearnames.activities.InsertOrEditContactActivity");
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setComponent(componentName);
                startActivityForResult(intent, CONTACT_LIST_REQUEST_CODE);
            } else {
                // notify a no contact app is installed
                BaseActivity.threadSafeToast(this, "ClearDID Contacts is not installed.");
            }
        });

        // navigation to qr code
        tabQR.setOnClickListener((view) -> {
           toggleQRTab();
        });

        vwSwipeRefresh.setOnRefreshListener(() -> {
            // refreshes view
            active.refresh();
            // The spinner is stopped right after refresh is called, not when that refresh
            // finishes.
            vwSwipeRefresh.setRefreshing(false);
        });
    }

    private void toggleQRTab() {
        // When the QR tab is selected, clicking the last content tab returns to it. Otherwise the
        // QR icon turns into a cross and the shop opens for the default wallet with the CLEAR
        // asset; onResume puts the QR icon back.
        if (tabQR.isSelected()) {
            selectedTab.performClick();
        } else {
            tabQR.setImageResource(R.drawable.ic_cross);
            startActivity(ShopActivity.createShopTransition(this, activeWallet.getName(), AssetList.CLEAR_ISSUER,"CLEAR",false));
        }
    }

    /**
     * Get default wallet from cache
     */
    private void setDefaultWallet() {
        activeWallet = Wallet.getDefaultWallet(getApplicationContext());
    }

    /**
     * Unselects previous clicked tab and highlights one pressed
     * @param tab tab to highlight as selected
     */
    private void selectTab(ImageView tab) {
        // Clicking the already selected tab skips the reset and recolouring; the caller still
        // reloads the fragment.
        if (tab != null && !tab.isSelected()) {
            clearTabSelection();
            tab.setSelected(true);
            tab.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            selectedTab = tab;
        }
    }

    /**
     * Unselects all selected tab items
     */
    private void clearTabSelection() {
        for(ImageView iv : tabItems) {
            iv.setSelected(false);
            iv.setColorFilter(ContextCompat.getColor(this, R.color.colorTab), PorterDuff.Mode.SRC_IN);
        }

        // remove X icon if selected
        tabQR.setSelected(false);
        // Clearing any tab also restores the QR icon, undoing the cross set by toggleQRTab.
        tabQR.setImageResource(R.drawable.ic_qr_code);
    }

    /**
     * Hides the previous fragment and shows the new one in one transaction, then refreshes it. On
     * the first call active is null, so both old and new are the checking fragment. The status bar
     * colour follows selectedTab, so selectTab must run before this call for the colour to match.
     */
    public void loadFragment(BaseFragment fragment) {
        if (active == null) active = homeFragmentChecking;
        BaseFragment old = active;
        active = fragment;
        changeStatusBar();
        // loads new Fragment
        fm.beginTransaction().hide(old).show(active).commit();
        active.refresh();
    }

    public void changeStatusBar() {
        // The wallet (savings) tab gets its own colour; any other tab, or no tab, uses the primary
        // colour.
        if(selectedTab != null && selectedTab.equals(tabWallet)) {
            getWindow().setStatusBarColor(getColor(R.color.colorPrimarySavings));
        } else {
            getWindow().setStatusBarColor(getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // success for selected contact
        if (resultCode == RESULT_OK) {
            // Only the contact pick is handled. A successful result without a contact URI toasts
            // the no-contact message instead of opening the contact screen.
            if (requestCode == CONTACT_LIST_REQUEST_CODE){
                if (data != null && data.getData() != null) {
                    // launch contact transaction activity with contact info
                    startActivity(ContactTransactionActivity.createContactTransactionTransition(this, "CLEAR", data.getData()));
                } else {
                    BaseActivity.threadSafeToast(this, getString(R.string.accountNoContact));
                }
            }
        }
    }

    @Override
    public void onRemoteError(RemoteException re) {
        Log.e(TAG, "Remote error handler.", re);
    }

    @Override
    public void onGenericError(Exception e) {
        Log.e(TAG, "Generic error handler.", e);
    }

    @Override
    public void onIOError(IOException e) {
        Log.e(TAG, "IO error handler.", e);
    }

    @Override
    public void onNotificationReceived(DecryptedMqttMessage dmm) {
        Log.e(TAG, "Notification received.");
    }

    @Override
    public void onToastStringResource(int resId) {
        // Toasts through the application helper rather than the BaseActivity one used elsewhere in
        // this class.
        BaseApplication.getInstance().threadSafeToast(getString(resId));
    }
}

/*
 * Gives a settings screen typed references to the views of the activity_settings_value layout, so
 * it does not have to look each one up itself. Callers either inflate the layout through one of
 * the two inflate overloads, both of which end in bind, or call bind directly on a root that is
 * already inflated. bind looks up each id under that root and wraps the included toolbar in its
 * own LayoutAppBarWhiteBinding. Only after every lookup succeeds does it call the private
 * constructor, so any instance it returns has all fields filled. If an id is absent, a
 * NullPointerException naming that resource is thrown instead of returning a partial binding, and
 * each call creates a fresh instance.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class ActivitySettingsValueBinding implements ViewBinding {
  /**
   * Top-level view of the layout. bind casts its argument to LinearLayout when constructing, so a
   * root of any other type fails with a ClassCastException after all the id lookups have passed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from a lookup that bind has
   * already checked for null, so code holding a binding can use these fields without null checks.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView ddlApiServer;

  /**
   * A separate view from the TextView ddlApiServer, with its own id. bind requires both ids, so
   * removing either from the layout makes binding fail.
   */
  @NonNull
  public final Spinner ddlApiServer1;

  @NonNull
  public final TextView ddlNetwork;

  /**
   * Declared as AppCompatSpinner, so the XML element for this id must be that class or a subclass.
   * Otherwise the implicit cast in bind throws a ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner ddlNetwork1;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final AppCompatImageView imgAssetLogo;

  @NonNull
  public final AppCompatImageView imgBaseAssetArrow;

  @NonNull
  public final ImageView imgServerArrow;

  @NonNull
  public final RelativeLayout layoutContact;

  @NonNull
  public final TextView lblApiServer;

  @NonNull
  public final TextView lblBaseAsset;

  @NonNull
  public final TextView lblBetaUpdates;

  @NonNull
  public final TextView lblChangeRewardsPK;

  @NonNull
  public final TextView lblCheckUpdates;

  @NonNull
  public final TextView lblChosenBaseAsset;

  @NonNull
  public final TextView lblContactUs;

  @NonNull
  public final TextView lblEmailLabel;

  @NonNull
  public final TextView lblGetDid;

  @NonNull
  public final TextView lblResetTransactions;

  @NonNull
  public final TextView lblRewardsPK;

  @NonNull
  public final TextView lblRewardsUpdated;

  @NonNull
  public final TextView lblUpdatedDate;

  @NonNull
  public final TextView lblVersionLabel;

  @NonNull
  public final TextView lblVersionNumber;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlApiServer;

  @NonNull
  public final RelativeLayout rlBaseAsset;

  @NonNull
  public final RelativeLayout rlBetaUpdates;

  @NonNull
  public final RelativeLayout rlCheckUpdates;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final RelativeLayout rlGetDid;

  @NonNull
  public final RelativeLayout rlNetwork;

  @NonNull
  public final RelativeLayout rlResetTransactions;

  @NonNull
  public final RelativeLayout rlRewardsPK;

  @NonNull
  public final RelativeLayout rlRewardsUpdated;

  @NonNull
  public final RelativeLayout rlVersionInfo;

  @NonNull
  public final SwitchCompat switchBetaUpdates;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView8;

  /**
   * Not a view itself but a nested binding, built in bind from the view that carries the
   * toolbarLayout id. Views inside the included bar are reached through this object rather than
   * through fields here.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final EditText txtEmail;

  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view5;

  @NonNull
  public final View vwBaseAssetDivider;

  @NonNull
  public final View vwBetaUpdatesRule;

  @NonNull
  public final View vwCheckUpdatesDivider;

  @NonNull
  public final View vwEmailRule;

  @NonNull
  public final View vwGetDidDivider;

  @NonNull
  public final View vwServerDivider;

  @NonNull
  public final View vwVersionDivider;

  private ActivitySettingsValueBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView ddlApiServer,
      @NonNull Spinner ddlApiServer1, @NonNull TextView ddlNetwork,
      @NonNull AppCompatSpinner ddlNetwork1, @NonNull ImageView imageView6,
      @NonNull AppCompatImageView imgAssetLogo, @NonNull AppCompatImageView imgBaseAssetArrow,
      @NonNull ImageView imgServerArrow, @NonNull RelativeLayout layoutContact,
      @NonNull TextView lblApiServer, @NonNull TextView lblBaseAsset,
      @NonNull TextView lblBetaUpdates, @NonNull TextView lblChangeRewardsPK,
      @NonNull TextView lblCheckUpdates, @NonNull TextView lblChosenBaseAsset,
      @NonNull TextView lblContactUs, @NonNull TextView lblEmailLabel, @NonNull TextView lblGetDid,
      @NonNull TextView lblResetTransactions, @NonNull TextView lblRewardsPK,
      @NonNull TextView lblRewardsUpdated, @NonNull TextView lblUpdatedDate,
      @NonNull TextView lblVersionLabel, @NonNull TextView lblVersionNumber,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlApiServer,
      @NonNull RelativeLayout rlBaseAsset, @NonNull RelativeLayout rlBetaUpdates,
      @NonNull RelativeLayout rlCheckUpdates, @NonNull RelativeLayout rlEmail,
      @NonNull RelativeLayout rlGetDid, @NonNull RelativeLayout rlNetwork,
      @NonNull RelativeLayout rlResetTransactions, @NonNull RelativeLayout rlRewardsPK,
      @NonNull RelativeLayout rlRewardsUpdated, @NonNull RelativeLayout rlVersionInfo,
      @NonNull SwitchCompat switchBetaUpdates, @NonNull TextView textView1,
      @NonNull TextView textView4, @NonNull TextView textView8,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull EditText txtEmail,
      @NonNull View view, @NonNull View view1, @NonNull View view2, @NonNull View view5,
      @NonNull View vwBaseAssetDivider, @NonNull View vwBetaUpdatesRule,
      @NonNull View vwCheckUpdatesDivider, @NonNull View vwEmailRule, @NonNull View vwGetDidDivider,
      @NonNull View vwServerDivider, @NonNull View vwVersionDivider) {
    // Plain field assignments with no copying or checking. Validation has already happened in
    // bind.
    this.rootView = rootView;
    this.container = container;
    this.ddlApiServer = ddlApiServer;
    this.ddlApiServer1 = ddlApiServer1;
    this.ddlNetwork = ddlNetwork;
    this.ddlNetwork1 = ddlNetwork1;
    this.imageView6 = imageView6;
    this.imgAssetLogo = imgAssetLogo;
    this.imgBaseAssetArrow = imgBaseAssetArrow;
    this.imgServerArrow = imgServerArrow;
    this.layoutContact = layoutContact;
    this.lblApiServer = lblApiServer;
    this.lblBaseAsset = lblBaseAsset;
    this.lblBetaUpdates = lblBetaUpdates;
    this.lblChangeRewardsPK = lblChangeRewardsPK;
    this.lblCheckUpdates = lblCheckUpdates;
    this.lblChosenBaseAsset = lblChosenBaseAsset;
    this.lblContactUs = lblContactUs;
    this.lblEmailLabel = lblEmailLabel;
    this.lblGetDid = lblGetDid;
    this.lblResetTransactions = lblResetTransactions;
    this.lblRewardsPK = lblRewardsPK;
    this.lblRewardsUpdated = lblRewardsUpdated;
    this.lblUpdatedDate = lblUpdatedDate;
    this.lblVersionLabel = lblVersionLabel;
    this.lblVersionNumber = lblVersionNumber;
    this.progressBar = progressBar;
    this.rlApiServer = rlApiServer;
    this.rlBaseAsset = rlBaseAsset;
    this.rlBetaUpdates = rlBetaUpdates;
    this.rlCheckUpdates = rlCheckUpdates;
    this.rlEmail = rlEmail;
    this.rlGetDid = rlGetDid;
    this.rlNetwork = rlNetwork;
    this.rlResetTransactions = rlResetTransactions;
    this.rlRewardsPK = rlRewardsPK;
    this.rlRewardsUpdated = rlRewardsUpdated;
    this.rlVersionInfo = rlVersionInfo;
    this.switchBetaUpdates = switchBetaUpdates;
    this.textView1 = textView1;
    this.textView4 = textView4;
    this.textView8 = textView8;
    this.toolbarLayout = toolbarLayout;
    this.txtEmail = txtEmail;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
    this.view5 = view5;
    this.vwBaseAssetDivider = vwBaseAssetDivider;
    this.vwBetaUpdatesRule = vwBetaUpdatesRule;
    this.vwCheckUpdatesDivider = vwCheckUpdatesDivider;
    this.vwEmailRule = vwEmailRule;
    this.vwGetDidDivider = vwGetDidDivider;
    this.vwServerDivider = vwServerDivider;
    this.vwVersionDivider = vwVersionDivider;
  }

  /**
   * Returns the same LinearLayout that bind received, not a new view. This is the view a host
   * attaches or displays to show the layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The inflated root is therefore attached nowhere, and the
    // layout attributes on its root element are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when the caller asked for attachment.
    // LayoutInflater returns the parent instead of the new root when attaching, and bind must
    // receive the layout's own root. Passing parent still lets the inflater build matching layout
    // params for the root.
    View root = inflater.inflate(R.layout.activity_settings_value, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView is called on
    // null. The view is added only after inflation completes, so it enters the parent fully built.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing id surfaces as the exception from bind even
    // though the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsValueBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one aborts binding.
    int id;
    // Labelled block used as a forward jump. Any break skips the constructor call and lands on the
    // error path, with id still holding the resource id that was being looked up when the failure
    // happened.
    missingId: {
      // Lookups run in the same order as the constructor parameters. The failure reported is the
      // first missing id in this sequence, not necessarily the only one.
      id = R.id.container;
      // findViewById searches rootView and all its descendants. A view with this id nested
      // anywhere in the layout is found, and the first match wins if the id appears more than
      // once.
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ddlApiServer;
      TextView ddlApiServer = rootView.findViewById(id);
      if (ddlApiServer == null) {
        break missingId;
      }

      // The local variable's declared type drives the implicit cast from findViewById. A view of
      // an incompatible class under this id throws ClassCastException here rather than being
      // reported as missing.
      id = R.id.ddlApiServer1;
      Spinner ddlApiServer1 = rootView.findViewById(id);
      if (ddlApiServer1 == null) {
        break missingId;
      }

      id = R.id.ddlNetwork;
      TextView ddlNetwork = rootView.findViewById(id);
      if (ddlNetwork == null) {
        break missingId;
      }

      id = R.id.ddlNetwork1;
      AppCompatSpinner ddlNetwork1 = rootView.findViewById(id);
      if (ddlNetwork1 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = rootView.findViewById(id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imgAssetLogo;
      AppCompatImageView imgAssetLogo = rootView.findViewById(id);
      if (imgAssetLogo == null) {
        break missingId;
      }

      id = R.id.imgBaseAssetArrow;
      AppCompatImageView imgBaseAssetArrow = rootView.findViewById(id);
      if (imgBaseAssetArrow == null) {
        break missingId;
      }

      id = R.id.imgServerArrow;
      ImageView imgServerArrow = rootView.findViewById(id);
      if (imgServerArrow == null) {
        break missingId;
      }

      // layoutContact is a RelativeLayout under its own id. Its children are looked up separately
      // below, so they do not depend on this container being found first.
      id = R.id.layoutContact;
      RelativeLayout layoutContact = rootView.findViewById(id);
      if (layoutContact == null) {
        break missingId;
      }

      id = R.id.lblApiServer;
      TextView lblApiServer = rootView.findViewById(id);
      if (lblApiServer == null) {
        break missingId;
      }

      id = R.id.lblBaseAsset;
      TextView lblBaseAsset = rootView.findViewById(id);
      if (lblBaseAsset == null) {
        break missingId;
      }

      id = R.id.lblBetaUpdates;
      TextView lblBetaUpdates = rootView.findViewById(id);
      if (lblBetaUpdates == null) {
        break missingId;
      }

      id = R.id.lblChangeRewardsPK;
      TextView lblChangeRewardsPK = rootView.findViewById(id);
      if (lblChangeRewardsPK == null) {
        break missingId;
      }

      id = R.id.lblCheckUpdates;
      TextView lblCheckUpdates = rootView.findViewById(id);
      if (lblCheckUpdates == null) {
        break missingId;
      }

      id = R.id.lblChosenBaseAsset;
      TextView lblChosenBaseAsset = rootView.findViewById(id);
      if (lblChosenBaseAsset == null) {
        break missingId;
      }

      id = R.id.lblContactUs;
      TextView lblContactUs = rootView.findViewById(id);
      if (lblContactUs == null) {
        break missingId;
      }

      id = R.id.lblEmailLabel;
      TextView lblEmailLabel = rootView.findViewById(id);
      if (lblEmailLabel == null) {
        break missingId;
      }

      id = R.id.lblGetDid;
      TextView lblGetDid = rootView.findViewById(id);
      if (lblGetDid == null) {
        break missingId;
      }

      id = R.id.lblResetTransactions;
      TextView lblResetTransactions = rootView.findViewById(id);
      if (lblResetTransactions == null) {
        break missingId;
      }

      id = R.id.lblRewardsPK;
      TextView lblRewardsPK = rootView.findViewById(id);
      if (lblRewardsPK == null) {
        break missingId;
      }

      id = R.id.lblRewardsUpdated;
      TextView lblRewardsUpdated = rootView.findViewById(id);
      if (lblRewardsUpdated == null) {
        break missingId;
      }

      id = R.id.lblUpdatedDate;
      TextView lblUpdatedDate = rootView.findViewById(id);
      if (lblUpdatedDate == null) {
        break missingId;
      }

      id = R.id.lblVersionLabel;
      TextView lblVersionLabel = rootView.findViewById(id);
      if (lblVersionLabel == null) {
        break missingId;
      }

      id = R.id.lblVersionNumber;
      TextView lblVersionNumber = rootView.findViewById(id);
      if (lblVersionNumber == null) {
        break missingId;
      }

      // The progress bar is required like every other view, so a layout variant without it cannot
      // be bound even if the screen never shows it.
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlApiServer;
      RelativeLayout rlApiServer = rootView.findViewById(id);
      if (rlApiServer == null) {
        break missingId;
      }

      id = R.id.rlBaseAsset;
      RelativeLayout rlBaseAsset = rootView.findViewById(id);
      if (rlBaseAsset == null) {
        break missingId;
      }

      id = R.id.rlBetaUpdates;
      RelativeLayout rlBetaUpdates = rootView.findViewById(id);
      if (rlBetaUpdates == null) {
        break missingId;
      }

      id = R.id.rlCheckUpdates;
      RelativeLayout rlCheckUpdates = rootView.findViewById(id);
      if (rlCheckUpdates == null) {
        break missingId;
      }

      id = R.id.rlEmail;
      RelativeLayout rlEmail = rootView.findViewById(id);
      if (rlEmail == null) {
        break missingId;
      }

      id = R.id.rlGetDid;
      RelativeLayout rlGetDid = rootView.findViewById(id);
      if (rlGetDid == null) {
        break missingId;
      }

      id = R.id.rlNetwork;
      RelativeLayout rlNetwork = rootView.findViewById(id);
      if (rlNetwork == null) {
        break missingId;
      }

      id = R.id.rlResetTransactions;
      RelativeLayout rlResetTransactions = rootView.findViewById(id);
      if (rlResetTransactions == null) {
        break missingId;
      }

      id = R.id.rlRewardsPK;
      RelativeLayout rlRewardsPK = rootView.findViewById(id);
      if (rlRewardsPK == null) {
        break missingId;
      }

      id = R.id.rlRewardsUpdated;
      RelativeLayout rlRewardsUpdated = rootView.findViewById(id);
      if (rlRewardsUpdated == null) {
        break missingId;
      }

      id = R.id.rlVersionInfo;
      RelativeLayout rlVersionInfo = rootView.findViewById(id);
      if (rlVersionInfo == null) {
        break missingId;
      }

      // The switch must be a SwitchCompat or a subclass. A platform Switch under this id would
      // fail the cast.
      id = R.id.switchBetaUpdates;
      SwitchCompat switchBetaUpdates = rootView.findViewById(id);
      if (switchBetaUpdates == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      // The include tag's id becomes the root view of the included layout, so this lookup returns
      // that root and it is handed straight to the nested binding.
      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Built before the remaining lookups. If a later id is missing, this nested binding is
      // discarded along with the partly collected locals when control breaks out.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // Declared as EditText, so the XML element for this id must be an EditText or a subclass of
      // it.
      id = R.id.txtEmail;
      EditText txtEmail = rootView.findViewById(id);
      if (txtEmail == null) {
        break missingId;
      }

      // Plain View fields such as view, view1, view2 and view5 accept any view class, so only the
      // id has to match for these to bind.
      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = rootView.findViewById(id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = rootView.findViewById(id);
      if (view5 == null) {
        break missingId;
      }

      // Divider and rule views from here down are checked exactly like interactive ones, and a
      // missing divider also aborts binding.
      id = R.id.vwBaseAssetDivider;
      View vwBaseAssetDivider = rootView.findViewById(id);
      if (vwBaseAssetDivider == null) {
        break missingId;
      }

      id = R.id.vwBetaUpdatesRule;
      View vwBetaUpdatesRule = rootView.findViewById(id);
      if (vwBetaUpdatesRule == null) {
        break missingId;
      }

      id = R.id.vwCheckUpdatesDivider;
      View vwCheckUpdatesDivider = rootView.findViewById(id);
      if (vwCheckUpdatesDivider == null) {
        break missingId;
      }

      id = R.id.vwEmailRule;
      View vwEmailRule = rootView.findViewById(id);
      if (vwEmailRule == null) {
        break missingId;
      }

      id = R.id.vwGetDidDivider;
      View vwGetDidDivider = rootView.findViewById(id);
      if (vwGetDidDivider == null) {
        break missingId;
      }

      id = R.id.vwServerDivider;
      View vwServerDivider = rootView.findViewById(id);
      if (vwServerDivider == null) {
        break missingId;
      }

      // Last required lookup. Reaching the next statement means every id above resolved to a
      // non-null view.
      id = R.id.vwVersionDivider;
      View vwVersionDivider = rootView.findViewById(id);
      if (vwVersionDivider == null) {
        break missingId;
      }

      // The cast is the only type check on the root itself. Arguments follow the constructor's
      // parameter order, with the nested toolbar binding passed in place of the raw toolbar view.
      return new ActivitySettingsValueBinding((LinearLayout) rootView, container, ddlApiServer,
          ddlApiServer1, ddlNetwork, ddlNetwork1, imageView6, imgAssetLogo, imgBaseAssetArrow,
          imgServerArrow, layoutContact, lblApiServer, lblBaseAsset, lblBetaUpdates,
          lblChangeRewardsPK, lblCheckUpdates, lblChosenBaseAsset, lblContactUs, lblEmailLabel,
          lblGetDid, lblResetTransactions, lblRewardsPK, lblRewardsUpdated, lblUpdatedDate,
          lblVersionLabel, lblVersionNumber, progressBar, rlApiServer, rlBaseAsset, rlBetaUpdates,
          rlCheckUpdates, rlEmail, rlGetDid, rlNetwork, rlResetTransactions, rlRewardsPK,
          rlRewardsUpdated, rlVersionInfo, switchBetaUpdates, textView1, textView4, textView8,
          binding_toolbarLayout, txtEmail, view, view1, view2, view5, vwBaseAssetDivider,
          vwBetaUpdatesRule, vwCheckUpdatesDivider, vwEmailRule, vwGetDidDivider, vwServerDivider,
          vwVersionDivider);
    }
    // Runs only after a break. getResourceName turns the numeric id into the package:type/entry
    // form, for example a name ending in id/txtEmail when that view is absent. It can itself throw
    // NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null so the @NonNull contract of bind and both inflate
    // overloads holds. Callers see the failure at binding time, not later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

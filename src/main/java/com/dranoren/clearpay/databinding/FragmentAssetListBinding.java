/*
 * Binds the fragment_asset_list layout, exposing its ConstraintLayout root, fifteen plain child
 * views and five included rows, each wrapped in its own binding class. inflate creates the view
 * tree and passes its root to bind, and bind can also be called on a tree inflated elsewhere. bind
 * looks up each id in a fixed order and binds each included row through TokenValueRowBinding or
 * CreateOrgAssetRowBinding as soon as it is found. A failure inside a row therefore stops the walk
 * before later outer ids are checked. Every failure ends in an exception, never in a binding with
 * a null field.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class FragmentAssetListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addMore;

  /**
   * Wraps the included view with id assetCARD, bound by TokenValueRowBinding.bind. The assetCLEAR,
   * assetNATIVE and assetXLM fields are built the same way.
   */
  @NonNull
  public final TokenValueRowBinding assetCARD;

  @NonNull
  public final TokenValueRowBinding assetCLEAR;

  /**
   * Not a child view: bind assigns the root itself here, so this field and rootView refer to one
   * object.
   */
  @NonNull
  public final ConstraintLayout assetListCheckingLayout;

  @NonNull
  public final TokenValueRowBinding assetNATIVE;

  /**
   * Nested binding built by CreateOrgAssetRowBinding.bind on the view with id assetOrganization.
   * Its root is therefore a ConstraintLayout with the four children that class resolves.
   */
  @NonNull
  public final CreateOrgAssetRowBinding assetOrganization;

  @NonNull
  public final TokenValueRowBinding assetXLM;

  @NonNull
  public final RelativeLayout layoutAssetSearch;

  @NonNull
  public final TextView lblBrowse;

  @NonNull
  public final TextView lblHeading;

  @NonNull
  public final TextView lblNextPage;

  @NonNull
  public final TextView lblOrganizationAccount;

  @NonNull
  public final TextView lblPageCount;

  @NonNull
  public final TextView lblPersonalAccount;

  @NonNull
  public final TextView lblPreviousPage;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final SearchView svAssetSearch;

  @NonNull
  public final RecyclerView tokenValuesOrgRv;

  @NonNull
  public final RecyclerView tokenValuesRv;

  @NonNull
  public final LinearLayout vwAssets;

  @NonNull
  public final LinearLayout vwOrganizationAssets;

  private FragmentAssetListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addMore,
      @NonNull TokenValueRowBinding assetCARD, @NonNull TokenValueRowBinding assetCLEAR,
      @NonNull ConstraintLayout assetListCheckingLayout,
      @NonNull TokenValueRowBinding assetNATIVE,
      @NonNull CreateOrgAssetRowBinding assetOrganization, @NonNull TokenValueRowBinding assetXLM,
      @NonNull RelativeLayout layoutAssetSearch, @NonNull TextView lblBrowse,
      @NonNull TextView lblHeading, @NonNull TextView lblNextPage,
      @NonNull TextView lblOrganizationAccount, @NonNull TextView lblPageCount,
      @NonNull TextView lblPersonalAccount, @NonNull TextView lblPreviousPage,
      @NonNull ImageView searchIcon, @NonNull SearchView svAssetSearch,
      @NonNull RecyclerView tokenValuesOrgRv, @NonNull RecyclerView tokenValuesRv,
      @NonNull LinearLayout vwAssets, @NonNull LinearLayout vwOrganizationAssets) {
    this.rootView = rootView;
    this.addMore = addMore;
    this.assetCARD = assetCARD;
    this.assetCLEAR = assetCLEAR;
    this.assetListCheckingLayout = assetListCheckingLayout;
    this.assetNATIVE = assetNATIVE;
    this.assetOrganization = assetOrganization;
    this.assetXLM = assetXLM;
    this.layoutAssetSearch = layoutAssetSearch;
    this.lblBrowse = lblBrowse;
    this.lblHeading = lblHeading;
    this.lblNextPage = lblNextPage;
    this.lblOrganizationAccount = lblOrganizationAccount;
    this.lblPageCount = lblPageCount;
    this.lblPersonalAccount = lblPersonalAccount;
    this.lblPreviousPage = lblPreviousPage;
    this.searchIcon = searchIcon;
    this.svAssetSearch = svAssetSearch;
    this.tokenValuesOrgRv = tokenValuesOrgRv;
    this.tokenValuesRv = tokenValuesRv;
    this.vwAssets = vwAssets;
    this.vwOrganizationAssets = vwOrganizationAssets;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. attachToParent true adds the view below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_asset_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: if addMore is present but assetCARD is missing, id is R.id.assetCARD when the break
    // runs, and no later id is looked up.
    missingId: {
      id = R.id.addMore;
      TextView addMore = rootView.findViewById(id);
      if (addMore == null) {
        break missingId;
      }

      id = R.id.assetCARD;
      // The included row is fetched as a plain View. TokenValueRowBinding.bind then resolves the
      // row's own children.
      View assetCARD = rootView.findViewById(id);
      if (assetCARD == null) {
        break missingId;
      }
      // Binding the row right away means any exception from TokenValueRowBinding.bind leaves this
      // method here, before assetCLEAR and the later ids are looked up.
      TokenValueRowBinding binding_assetCARD = TokenValueRowBinding.bind(assetCARD);

      id = R.id.assetCLEAR;
      View assetCLEAR = rootView.findViewById(id);
      if (assetCLEAR == null) {
        break missingId;
      }
      TokenValueRowBinding binding_assetCLEAR = TokenValueRowBinding.bind(assetCLEAR);

      // No lookup or null check is needed because the root is reused. The same ConstraintLayout
      // cast as in the return below applies.
      ConstraintLayout assetListCheckingLayout = (ConstraintLayout) rootView;

      id = R.id.assetNATIVE;
      View assetNATIVE = rootView.findViewById(id);
      if (assetNATIVE == null) {
        break missingId;
      }
      TokenValueRowBinding binding_assetNATIVE = TokenValueRowBinding.bind(assetNATIVE);

      id = R.id.assetOrganization;
      View assetOrganization = rootView.findViewById(id);
      if (assetOrganization == null) {
        break missingId;
      }
      // CreateOrgAssetRowBinding.bind casts this view to ConstraintLayout and throws its own
      // NullPointerException for a missing child. Such a message names the row's child id, for
      // example imgLogo, rather than assetOrganization.
      CreateOrgAssetRowBinding binding_assetOrganization = CreateOrgAssetRowBinding.bind(assetOrganization);

      id = R.id.assetXLM;
      View assetXLM = rootView.findViewById(id);
      if (assetXLM == null) {
        break missingId;
      }
      TokenValueRowBinding binding_assetXLM = TokenValueRowBinding.bind(assetXLM);

      // The remaining lookups are plain views, each checked in turn and none wrapped in a nested
      // binding.
      id = R.id.layoutAssetSearch;
      RelativeLayout layoutAssetSearch = rootView.findViewById(id);
      if (layoutAssetSearch == null) {
        break missingId;
      }

      id = R.id.lblBrowse;
      TextView lblBrowse = rootView.findViewById(id);
      if (lblBrowse == null) {
        break missingId;
      }

      id = R.id.lblHeading;
      TextView lblHeading = rootView.findViewById(id);
      if (lblHeading == null) {
        break missingId;
      }

      id = R.id.lblNextPage;
      TextView lblNextPage = rootView.findViewById(id);
      if (lblNextPage == null) {
        break missingId;
      }

      id = R.id.lblOrganizationAccount;
      TextView lblOrganizationAccount = rootView.findViewById(id);
      if (lblOrganizationAccount == null) {
        break missingId;
      }

      id = R.id.lblPageCount;
      TextView lblPageCount = rootView.findViewById(id);
      if (lblPageCount == null) {
        break missingId;
      }

      id = R.id.lblPersonalAccount;
      TextView lblPersonalAccount = rootView.findViewById(id);
      if (lblPersonalAccount == null) {
        break missingId;
      }

      id = R.id.lblPreviousPage;
      TextView lblPreviousPage = rootView.findViewById(id);
      if (lblPreviousPage == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.svAssetSearch;
      SearchView svAssetSearch = rootView.findViewById(id);
      if (svAssetSearch == null) {
        break missingId;
      }

      id = R.id.tokenValuesOrgRv;
      RecyclerView tokenValuesOrgRv = rootView.findViewById(id);
      if (tokenValuesOrgRv == null) {
        break missingId;
      }

      id = R.id.tokenValuesRv;
      RecyclerView tokenValuesRv = rootView.findViewById(id);
      if (tokenValuesRv == null) {
        break missingId;
      }

      id = R.id.vwAssets;
      LinearLayout vwAssets = rootView.findViewById(id);
      if (vwAssets == null) {
        break missingId;
      }

      id = R.id.vwOrganizationAssets;
      LinearLayout vwOrganizationAssets = rootView.findViewById(id);
      if (vwOrganizationAssets == null) {
        break missingId;
      }

      // Many parameters share TextView or RecyclerView, so two of them passed in swapped order
      // would still compile but wire fields to the wrong views. Arguments must follow the
      // constructor's parameter order.
      return new FragmentAssetListBinding((ConstraintLayout) rootView, addMore, binding_assetCARD,
          binding_assetCLEAR, assetListCheckingLayout, binding_assetNATIVE, binding_assetOrganization,
          binding_assetXLM, layoutAssetSearch, lblBrowse, lblHeading, lblNextPage,
          lblOrganizationAccount, lblPageCount, lblPersonalAccount, lblPreviousPage, searchIcon,
          svAssetSearch, tokenValuesOrgRv, tokenValuesRv, vwAssets, vwOrganizationAssets);
    }
    // Only the first missing id is reported. A layout missing several views needs repeated runs to
    // surface them all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

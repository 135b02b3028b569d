/*
 * Binds the fragment_asset_list_savings layout: a ConstraintLayout root, thirteen included asset
 * rows each wrapped in a TokenValueRowSavingsBinding, and one LinearLayout. inflate builds the
 * tree and hands the root to bind, which can also run on a root inflated elsewhere. bind visits
 * the rows in field order, binding each row as soon as its view is found. It then checks vwAssets
 * last and casts the root. The first missing id stops the walk with a NullPointerException, so a
 * built instance has every field set.
 */
package com.dranoren.clearpay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearpay.R;

public final class FragmentAssetListSavingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each asset row field wraps the included view with the same id, bound by
   * TokenValueRowSavingsBinding.bind.
   */
  @NonNull
  public final TokenValueRowSavingsBinding assetADA;

  @NonNull
  public final TokenValueRowSavingsBinding assetBCH;

  @NonNull
  public final TokenValueRowSavingsBinding assetBNB;

  @NonNull
  public final TokenValueRowSavingsBinding assetBTC;

  @NonNull
  public final TokenValueRowSavingsBinding assetCLEAR;

  @NonNull
  public final TokenValueRowSavingsBinding assetDOGE;

  @NonNull
  public final TokenValueRowSavingsBinding assetDOT;

  @NonNull
  public final TokenValueRowSavingsBinding assetETH;

  @NonNull
  public final TokenValueRowSavingsBinding assetGALA;

  @NonNull
  public final TokenValueRowSavingsBinding assetLINK;

  @NonNull
  public final TokenValueRowSavingsBinding assetUNI;

  @NonNull
  public final TokenValueRowSavingsBinding assetUSDT;

  @NonNull
  public final TokenValueRowSavingsBinding assetXRP;

  /**
   * The only child here that is looked up as a typed view instead of being wrapped in a row
   * binding.
   */
  @NonNull
  public final LinearLayout vwAssets;

  private FragmentAssetListSavingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TokenValueRowSavingsBinding assetADA,
      @NonNull TokenValueRowSavingsBinding assetBCH,
      @NonNull TokenValueRowSavingsBinding assetBNB,
      @NonNull TokenValueRowSavingsBinding assetBTC,
      @NonNull TokenValueRowSavingsBinding assetCLEAR,
      @NonNull TokenValueRowSavingsBinding assetDOGE,
      @NonNull TokenValueRowSavingsBinding assetDOT, @NonNull TokenValueRowSavingsBinding assetETH,
      @NonNull TokenValueRowSavingsBinding assetGALA,
      @NonNull TokenValueRowSavingsBinding assetLINK, @NonNull TokenValueRowSavingsBinding assetUNI,
      @NonNull TokenValueRowSavingsBinding assetUSDT, @NonNull TokenValueRowSavingsBinding assetXRP,
      @NonNull LinearLayout vwAssets) {
    this.rootView = rootView;
    this.assetADA = assetADA;
    this.assetBCH = assetBCH;
    this.assetBNB = assetBNB;
    this.assetBTC = assetBTC;
    this.assetCLEAR = assetCLEAR;
    this.assetDOGE = assetDOGE;
    this.assetDOT = assetDOT;
    this.assetETH = assetETH;
    this.assetGALA = assetGALA;
    this.assetLINK = assetLINK;
    this.assetUNI = assetUNI;
    this.assetUSDT = assetUSDT;
    this.assetXRP = assetXRP;
    this.vwAssets = vwAssets;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetListSavingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetListSavingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only. The view is attached below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_asset_list_savings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetListSavingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: with assetADA through assetBTC present and assetCLEAR missing, four rows are bound
    // and then dropped, and the error names the assetCLEAR id.
    missingId: {
      id = R.id.assetADA;
      // Fetched as a plain View, since the row class's own bind does the typed lookups of the
      // row's children.
      View assetADA = rootView.findViewById(id);
      if (assetADA == null) {
        break missingId;
      }
      // Any exception from the row binding leaves this method here, before the later rows are
      // looked up.
      TokenValueRowSavingsBinding binding_assetADA = TokenValueRowSavingsBinding.bind(assetADA);

      id = R.id.assetBCH;
      View assetBCH = rootView.findViewById(id);
      if (assetBCH == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetBCH = TokenValueRowSavingsBinding.bind(assetBCH);

      id = R.id.assetBNB;
      View assetBNB = rootView.findViewById(id);
      if (assetBNB == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetBNB = TokenValueRowSavingsBinding.bind(assetBNB);

      id = R.id.assetBTC;
      View assetBTC = rootView.findViewById(id);
      if (assetBTC == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetBTC = TokenValueRowSavingsBinding.bind(assetBTC);

      id = R.id.assetCLEAR;
      View assetCLEAR = rootView.findViewById(id);
      if (assetCLEAR == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetCLEAR = TokenValueRowSavingsBinding.bind(assetCLEAR);

      id = R.id.assetDOGE;
      View assetDOGE = rootView.findViewById(id);
      if (assetDOGE == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetDOGE = TokenValueRowSavingsBinding.bind(assetDOGE);

      id = R.id.assetDOT;
      View assetDOT = rootView.findViewById(id);
      if (assetDOT == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetDOT = TokenValueRowSavingsBinding.bind(assetDOT);

      id = R.id.assetETH;
      View assetETH = rootView.findViewById(id);
      if (assetETH == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetETH = TokenValueRowSavingsBinding.bind(assetETH);

      id = R.id.assetGALA;
      View assetGALA = rootView.findViewById(id);
      if (assetGALA == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetGALA = TokenValueRowSavingsBinding.bind(assetGALA);

      id = R.id.assetLINK;
      View assetLINK = rootView.findViewById(id);
      if (assetLINK == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetLINK = TokenValueRowSavingsBinding.bind(assetLINK);

      id = R.id.assetUNI;
      View assetUNI = rootView.findViewById(id);
      if (assetUNI == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetUNI = TokenValueRowSavingsBinding.bind(assetUNI);

      id = R.id.assetUSDT;
      View assetUSDT = rootView.findViewById(id);
      if (assetUSDT == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetUSDT = TokenValueRowSavingsBinding.bind(assetUSDT);

      id = R.id.assetXRP;
      View assetXRP = rootView.findViewById(id);
      if (assetXRP == null) {
        break missingId;
      }
      TokenValueRowSavingsBinding binding_assetXRP = TokenValueRowSavingsBinding.bind(assetXRP);

      // Checked after all thirteen rows, so a missing vwAssets is reported only when every row is
      // present and bound.
      id = R.id.vwAssets;
      LinearLayout vwAssets = rootView.findViewById(id);
      if (vwAssets == null) {
        break missingId;
      }

      // Thirteen parameters share one type, so two rows passed in swapped order would compile
      // silently. The order must follow the constructor.
      return new FragmentAssetListSavingsBinding((ConstraintLayout) rootView, binding_assetADA,
          binding_assetBCH, binding_assetBNB, binding_assetBTC, binding_assetCLEAR, binding_assetDOGE,
          binding_assetDOT, binding_assetETH, binding_assetGALA, binding_assetLINK, binding_assetUNI,
          binding_assetUSDT, binding_assetXRP, vwAssets);
    }
    // Only the first missing id is reported, whichever of the fourteen lookups it was.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of a bottom menu panel: a seek bar with its percent text and
 * progress background, a style grid, several text buttons, an audio icon and container panels.
 * inflate builds textbrowser_menu_bottom and passes its root to bind. bind looks up fourteen child
 * views by id in a fixed order and builds the binding only if all are found. Otherwise it throws a
 * NullPointerException naming the first missing id. The root view is stored twice: as rootView
 * behind getRoot, and as the public root field.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.tormelin.R;

/**
 * Holds the views of the textbrowser_menu_bottom layout, found once by bind.
 */
public final class TextbrowserMenuBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addShelfBgView;

  @NonNull
  public final ImageView audio;

  @NonNull
  public final TextView btnReadingReminder;

  @NonNull
  public final TextView buttonBackwark;

  @NonNull
  public final TextView buttonForware;

  @NonNull
  public final TextView buttonRevoke;

  /**
   * Typed only as View, so any view class with the day_mode_view id is accepted.
   */
  @NonNull
  public final View dayModeView;

  @NonNull
  public final LinearLayout menuContent;

  @NonNull
  public final FrameLayout panelAdaptation;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final LinearLayout progressActionPanel;

  /**
   * Held as a plain View, so its class is not checked.
   */
  @NonNull
  public final View progressBg;

  /**
   * The same object as rootView. bind passes the root for both, so this field has no lookup of its
   * own.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final GridView styleGrid;

  /**
   * Only assigns. bind has already checked every argument for null and cast the root.
   */
  private TextbrowserMenuBottomBinding(@NonNull LinearLayout rootView, @NonNull TextView addShelfBgView, @NonNull ImageView audio, @NonNull TextView btnReadingReminder, @NonNull TextView buttonBackwark, @NonNull TextView buttonForware, @NonNull TextView buttonRevoke, @NonNull View dayModeView, @NonNull LinearLayout menuContent, @NonNull FrameLayout panelAdaptation, @NonNull TextView percentText, @NonNull LinearLayout progressActionPanel, @NonNull View progressBg, @NonNull LinearLayout root, @NonNull SeekBar seekBar, @NonNull GridView styleGrid) {
    this.rootView = rootView;
    this.addShelfBgView = addShelfBgView;
    this.audio = audio;
    this.btnReadingReminder = btnReadingReminder;
    this.buttonBackwark = buttonBackwark;
    this.buttonForware = buttonForware;
    this.buttonRevoke = buttonRevoke;
    this.dayModeView = dayModeView;
    this.menuContent = menuContent;
    this.panelAdaptation = panelAdaptation;
    this.percentText = percentText;
    this.progressActionPanel = progressActionPanel;
    this.progressBg = progressBg;
    this.root = root;
    this.seekBar = seekBar;
    this.styleGrid = styleGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextbrowserMenuBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the layout's root gets no parent-derived layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextbrowserMenuBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root rather than parent.
    // Attaching is done afterwards by addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.textbrowser_menu_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextbrowserMenuBottomBinding bind(@NonNull View rootView) {
    // The id of the lookup under way, for the message when a view is missing.
    int id;
    // Every lookup that returns null breaks out of this block to the throw below. id is updated
    // before each search so it names the one that failed. For example, a missing seek_bar reports
    // R.id.seek_bar after twelve earlier views were found, and style_grid is never searched.
    missingId: {
      id = R.id.add_shelf_bg_view;
      TextView addShelfBgView = ViewBindings.findChildViewById(rootView, id);
      if (addShelfBgView == null) {
        break missingId;
      }

      id = R.id.audio;
      ImageView audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.btn_reading_reminder;
      TextView btnReadingReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnReadingReminder == null) {
        break missingId;
      }

      id = R.id.button_backwark;
      TextView buttonBackwark = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackwark == null) {
        break missingId;
      }

      id = R.id.button_forware;
      TextView buttonForware = ViewBindings.findChildViewById(rootView, id);
      if (buttonForware == null) {
        break missingId;
      }

      id = R.id.button_revoke;
      TextView buttonRevoke = ViewBindings.findChildViewById(rootView, id);
      if (buttonRevoke == null) {
        break missingId;
      }

      id = R.id.day_mode_view;
      View dayModeView = ViewBindings.findChildViewById(rootView, id);
      if (dayModeView == null) {
        break missingId;
      }

      id = R.id.menu_content;
      LinearLayout menuContent = ViewBindings.findChildViewById(rootView, id);
      if (menuContent == null) {
        break missingId;
      }

      id = R.id.panel_adaptation;
      FrameLayout panelAdaptation = ViewBindings.findChildViewById(rootView, id);
      if (panelAdaptation == null) {
        break missingId;
      }

      id = R.id.percent_text;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.progress_action_panel;
      LinearLayout progressActionPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressActionPanel == null) {
        break missingId;
      }

      id = R.id.progress_bg;
      View progressBg = ViewBindings.findChildViewById(rootView, id);
      if (progressBg == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.style_grid;
      GridView styleGrid = ViewBindings.findChildViewById(rootView, id);
      if (styleGrid == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once for root. A root that is not a
      // LinearLayout throws ClassCastException here, after all fourteen lookups.
      return new TextbrowserMenuBottomBinding((LinearLayout) rootView, addShelfBgView, audio, btnReadingReminder, buttonBackwark, buttonForware, buttonRevoke, dayModeView, menuContent, panelAdaptation, percentText, progressActionPanel, progressBg, (LinearLayout) rootView, seekBar, styleGrid);
    }
    // Reached only through a break, with id set to the id whose search returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

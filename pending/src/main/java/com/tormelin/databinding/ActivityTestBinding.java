/*
 * Binds the views of the activity_test layout to typed, final fields, so callers reach each
 * control without their own findViewById calls and casts. A caller either inflates the layout
 * through one of the two inflate methods or passes an already-inflated root to bind. Both paths
 * end in bind, which looks up thirty-eight child IDs in a fixed order and calls the constructor
 * only after all of them are found. A returned binding therefore never holds a null field. When
 * any ID is absent, bind throws rather than returning a partial binding.
 */
package com.tormelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.widgets.RollingTextView;

/**
 * Every field is final and set once in the constructor; the instance only holds references and
 * does no lookups of its own.
 */
public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText adIdEdit;

  @NonNull
  public final Button addShelfButton;

  @NonNull
  public final AppCompatSpinner adTypeSpinner;

  @NonNull
  public final Button anrButton;

  @NonNull
  public final Button bookstoreButton;

  @NonNull
  public final Button ndActionButton;

  @NonNull
  public final Button closeClearStorageButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Button crashButton;

  @NonNull
  public final AsyncViewStub headerStub;

  @NonNull
  public final Button inflateButton;

  @NonNull
  public final LinearLayout loadLayout;

  @NonNull
  public final LinearLayout loadSecondLayout;

  @NonNull
  public final LinearLayout ndActionLayout;

  @NonNull
  public final Button loadButton;

  @NonNull
  public final Button loadAdButton;

  @NonNull
  public final TextView msgStorageText;

  @NonNull
  public final Button openBookButton;

  @NonNull
  public final Button openClearStorageButton;

  @NonNull
  public final LinearLayout storagePanel;

  @NonNull
  public final Button permissionAddShelfButton;

  @NonNull
  public final Button permissionHomeButton;

  @NonNull
  public final LinearLayout permissionSceneGroup;

  @NonNull
  public final Button permissionWelfareButton;

  @NonNull
  public final AsyncViewStub personStub;

  @NonNull
  public final RollingTextView rollingText;

  @NonNull
  public final AppCompatSpinner sdkSpinner;

  @NonNull
  public final Button testAdDebugButton;

  @NonNull
  public final Button testIdleButton;

  @NonNull
  public final Button testRecommendDialogButton;

  @NonNull
  public final Button testStartActivityButton;

  @NonNull
  public final Button testStorageButton;

  @NonNull
  public final TextView testText;

  @NonNull
  public final EditText ndActionEdit;

  @NonNull
  public final LinearLayout umpDeviceGroup;

  @NonNull
  public final TextView umpResetText;

  @NonNull
  public final EditText umpTestEdit;

  @NonNull
  public final Button umpTestSaveButton;

  public ActivityTestBinding(@NonNull ScrollView rootView, @NonNull EditText adIdEdit,
      @NonNull Button addShelfButton, @NonNull AppCompatSpinner adTypeSpinner,
      @NonNull Button anrButton, @NonNull Button bookstoreButton, @NonNull Button ndActionButton,
      @NonNull Button closeClearStorageButton, @NonNull FrameLayout container,
      @NonNull Button crashButton, @NonNull AsyncViewStub headerStub, @NonNull Button inflateButton,
      @NonNull LinearLayout loadLayout, @NonNull LinearLayout loadSecondLayout,
      @NonNull LinearLayout ndActionLayout, @NonNull Button loadButton,
      @NonNull Button loadAdButton, @NonNull TextView msgStorageText, @NonNull Button openBookButton,
      @NonNull Button openClearStorageButton, @NonNull LinearLayout storagePanel,
      @NonNull Button permissionAddShelfButton, @NonNull Button permissionHomeButton,
      @NonNull LinearLayout permissionSceneGroup, @NonNull Button permissionWelfareButton,
      @NonNull AsyncViewStub personStub, @NonNull RollingTextView rollingText,
      @NonNull AppCompatSpinner sdkSpinner, @NonNull Button testAdDebugButton,
      @NonNull Button testIdleButton, @NonNull Button testRecommendDialogButton,
      @NonNull Button testStartActivityButton, @NonNull Button testStorageButton,
      @NonNull TextView testText, @NonNull EditText ndActionEdit,
      @NonNull LinearLayout umpDeviceGroup, @NonNull TextView umpResetText,
      @NonNull EditText umpTestEdit, @NonNull Button umpTestSaveButton) {
    this.scrollView = rootView;
    this.adIdEdit = adIdEdit;
    this.addShelfButton = addShelfButton;
    this.adTypeSpinner = adTypeSpinner;
    this.anrButton = anrButton;
    this.bookstoreButton = bookstoreButton;
    this.ndActionButton = ndActionButton;
    this.closeClearStorageButton = closeClearStorageButton;
    this.container = container;
    this.crashButton = crashButton;
    this.headerStub = headerStub;
    this.inflateButton = inflateButton;
    this.loadLayout = loadLayout;
    this.loadSecondLayout = loadSecondLayout;
    this.ndActionLayout = ndActionLayout;
    this.loadButton = loadButton;
    this.loadAdButton = loadAdButton;
    this.msgStorageText = msgStorageText;
    this.openBookButton = openBookButton;
    this.openClearStorageButton = openClearStorageButton;
    this.storagePanel = storagePanel;
    this.permissionAddShelfButton = permissionAddShelfButton;
    this.permissionHomeButton = permissionHomeButton;
    this.permissionSceneGroup = permissionSceneGroup;
    this.permissionWelfareButton = permissionWelfareButton;
    this.personStub = personStub;
    this.rollingText = rollingText;
    this.sdkSpinner = sdkSpinner;
    this.testAdDebugButton = testAdDebugButton;
    this.testIdleButton = testIdleButton;
    this.testRecommendDialogButton = testRecommendDialogButton;
    this.testStartActivityButton = testStartActivityButton;
    this.testStorageButton = testStorageButton;
    this.testText = testText;
    this.ndActionEdit = ndActionEdit;
    this.umpDeviceGroup = umpDeviceGroup;
    this.umpResetText = umpResetText;
    this.umpTestEdit = umpTestEdit;
    this.umpTestSaveButton = umpTestSaveButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return scrollView;
  }

  @NonNull
  public ScrollView getRootView() {
    return scrollView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for the root, but
    // attachToRoot is always false, so inflate returns the layout root itself rather than the
    // parent, and attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so if bind then throws, the view has already been
      // added to the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is declared outside the labeled block so that
    // after a break it still names the view that was not found, and the code after the block can
    // report it.
    int id;
    // Labeled block used as the single failure exit: each failed lookup breaks to the error path,
    // and the only normal exit is the return at its end. The label and the String variable after
    // the block share a name, which Java allows because labels have their own namespace.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only the first absent ID is
      // reported even when several are missing; for example, with ad_id present and add_shelf
      // absent, id still holds the add_shelf value when the break happens, and the exception names
      // that resource.
      id = R.ids.ad_id;
      // findChildViewById returns null when no view has this ID; its generic result is cast to the
      // declared type, so a view found under the ID but of another class fails with
      // ClassCastException instead of the missing-view exception.
      EditText adIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (adIdEdit == null) {
        break missingId;
      }

      id = R.ids.add_shelf;
      Button addShelfButton = ViewBindings.findChildViewById(rootView, id);
      if (addShelfButton == null) {
        break missingId;
      }

      id = R.ids.adtype;
      AppCompatSpinner adTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (adTypeSpinner == null) {
        break missingId;
      }

      id = R.ids.anr;
      Button anrButton = ViewBindings.findChildViewById(rootView, id);
      if (anrButton == null) {
        break missingId;
      }

      id = R.ids.bt_bookstore;
      Button bookstoreButton = ViewBindings.findChildViewById(rootView, id);
      if (bookstoreButton == null) {
        break missingId;
      }

      id = R.ids.btn_ndaction;
      Button ndActionButton = ViewBindings.findChildViewById(rootView, id);
      if (ndActionButton == null) {
        break missingId;
      }

      id = R.ids.close_clear_storage;
      Button closeClearStorageButton = ViewBindings.findChildViewById(rootView, id);
      if (closeClearStorageButton == null) {
        break missingId;
      }

      id = R.ids.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.ids.crash;
      Button crashButton = ViewBindings.findChildViewById(rootView, id);
      if (crashButton == null) {
        break missingId;
      }

      id = R.ids.header;
      AsyncViewStub headerStub = ViewBindings.findChildViewById(rootView, id);
      if (headerStub == null) {
        break missingId;
      }

      id = R.ids.inflate;
      Button inflateButton = ViewBindings.findChildViewById(rootView, id);
      if (inflateButton == null) {
        break missingId;
      }

      id = R.ids.ll_load;
      LinearLayout loadLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadLayout == null) {
        break missingId;
      }

      id = R.ids.ll_load_1;
      LinearLayout loadSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadSecondLayout == null) {
        break missingId;
      }

      id = R.ids.ll_ndaction;
      LinearLayout ndActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (ndActionLayout == null) {
        break missingId;
      }

      id = R.ids.load;
      Button loadButton = ViewBindings.findChildViewById(rootView, id);
      if (loadButton == null) {
        break missingId;
      }

      id = R.ids.loadad;
      Button loadAdButton = ViewBindings.findChildViewById(rootView, id);
      if (loadAdButton == null) {
        break missingId;
      }

      id = R.ids.msg_storage;
      TextView msgStorageText = ViewBindings.findChildViewById(rootView, id);
      if (msgStorageText == null) {
        break missingId;
      }

      id = R.ids.open_book;
      Button openBookButton = ViewBindings.findChildViewById(rootView, id);
      if (openBookButton == null) {
        break missingId;
      }

      id = R.ids.open_clear_storage;
      Button openClearStorageButton = ViewBindings.findChildViewById(rootView, id);
      if (openClearStorageButton == null) {
        break missingId;
      }

      id = R.ids.panel_storage;
      LinearLayout storagePanel = ViewBindings.findChildViewById(rootView, id);
      if (storagePanel == null) {
        break missingId;
      }

      id = R.ids.permission_dialog_add_shelf;
      Button permissionAddShelfButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionAddShelfButton == null) {
        break missingId;
      }

      id = R.ids.permission_dialog_home;
      Button permissionHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionHomeButton == null) {
        break missingId;
      }

      id = R.ids.permission_dialog_scene_group;
      LinearLayout permissionSceneGroup = ViewBindings.findChildViewById(rootView, id);
      if (permissionSceneGroup == null) {
        break missingId;
      }

      id = R.ids.permission_dialog_welfare;
      Button permissionWelfareButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionWelfareButton == null) {
        break missingId;
      }

      id = R.ids.person_stub;
      AsyncViewStub personStub = ViewBindings.findChildViewById(rootView, id);
      if (personStub == null) {
        break missingId;
      }

      id = R.ids.rolling;
      RollingTextView rollingText = ViewBindings.findChildViewById(rootView, id);
      if (rollingText == null) {
        break missingId;
      }

      id = R.ids.sdk;
      AppCompatSpinner sdkSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sdkSpinner == null) {
        break missingId;
      }

      id = R.ids.test_ad_debug;
      Button testAdDebugButton = ViewBindings.findChildViewById(rootView, id);
      if (testAdDebugButton == null) {
        break missingId;
      }

      id = R.ids.test_idle;
      Button testIdleButton = ViewBindings.findChildViewById(rootView, id);
      if (testIdleButton == null) {
        break missingId;
      }

      id = R.ids.test_recommend_dialog;
      Button testRecommendDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (testRecommendDialogButton == null) {
        break missingId;
      }

      id = R.ids.test_start_activity;
      Button testStartActivityButton = ViewBindings.findChildViewById(rootView, id);
      if (testStartActivityButton == null) {
        break missingId;
      }

      id = R.ids.test_storage;
      Button testStorageButton = ViewBindings.findChildViewById(rootView, id);
      if (testStorageButton == null) {
        break missingId;
      }

      id = R.ids.test_text;
      TextView testText = ViewBindings.findChildViewById(rootView, id);
      if (testText == null) {
        break missingId;
      }

      id = R.ids.txt_ndaction;
      EditText ndActionEdit = ViewBindings.findChildViewById(rootView, id);
      if (ndActionEdit == null) {
        break missingId;
      }

      id = R.ids.ump_device_group;
      LinearLayout umpDeviceGroup = ViewBindings.findChildViewById(rootView, id);
      if (umpDeviceGroup == null) {
        break missingId;
      }

      id = R.ids.ump_reset;
      TextView umpResetText = ViewBindings.findChildViewById(rootView, id);
      if (umpResetText == null) {
        break missingId;
      }

      id = R.ids.ump_test_et;
      EditText umpTestEdit = ViewBindings.findChildViewById(rootView, id);
      if (umpTestEdit == null) {
        break missingId;
      }

      id = R.ids.ump_test_save;
      Button umpTestSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (umpTestSaveButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast of rootView to ScrollView is not
      // checked before this point, so a root of another class fails here with ClassCastException,
      // after all the searching is done.
      return new ActivityTestBinding((ScrollView) rootView, adIdEdit, addShelfButton, adTypeSpinner,
          anrButton, bookstoreButton, ndActionButton, closeClearStorageButton, container,
          crashButton, headerStub, inflateButton, loadLayout, loadSecondLayout, ndActionLayout,
          loadButton, loadAdButton, msgStorageText, openBookButton, openClearStorageButton,
          storagePanel, permissionAddShelfButton, permissionHomeButton, permissionSceneGroup,
          permissionWelfareButton, personStub, rollingText, sdkSpinner, testAdDebugButton,
          testIdleButton, testRecommendDialogButton, testStartActivityButton, testStorageButton,
          testText, ndActionEdit, umpDeviceGroup, umpResetText, umpTestEdit, umpTestSaveButton);
    }
    // Runs only after a break. getResourceName turns the numeric ID into its full
    // package:type/name form for the message, and it throws Resources.NotFoundException instead if
    // rootView's resources have no name for the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, so a caller that wants to recover must catch
    // that type around bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

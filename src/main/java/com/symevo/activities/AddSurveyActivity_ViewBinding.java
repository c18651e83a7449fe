/*
 * Connects an AddSurveyActivity to the views of an inflated survey layout and sends clicks on
 * fourteen views to the activity's one onViewClicked handler. The constructor finds each required
 * view by id and checks its class. It assigns most views to activity fields and attaches
 * debouncing listeners to the clickable ones. A reference to each clickable view is kept in this
 * class. unbind runs once: it clears the activity fields and detaches all fourteen listeners,
 * using those kept references.
 */
package com.symevo.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symevo.net.R;

/**
 * Each binding instance is tied to one activity instance. unbind ends that link, and the instance
 * cannot be reused after it.
 */
public class AddSurveyActivity_ViewBinding implements Unbinder {
  public AddSurveyActivity target;

  /**
   * These fields exist only so that unbind can detach listeners. Some clickable views, such as the
   * review and other-info buttons, have no activity field, so this is their only stored reference.
   */
  public View viewBtNext;

  public View viewEdtDefaultDate;

  public View viewBtSave;

  public View viewImbgBack;

  public View viewImbgPlus;

  public View viewImbgMenu;

  public View viewBtnOpenProperty;

  public View viewBtnLegalThingA;

  public View viewBtnLegalThingIsa;

  public View viewBtnSurveyorNote;

  public View viewBtnReview;

  public View viewBtnNotTested;

  public View viewBtnGeneralInfo;

  public View viewBtnOtherInfo;

  /**
   * Construction fails with an exception on the first id that is missing from the layout or whose
   * view has an unexpected class. The fields before that id are already assigned and the later
   * ones are not, so the layout and the activity must agree on every id listed here. The target is
   * final because the fourteen anonymous listeners capture it.
   */
  public AddSurveyActivity_ViewBinding(final AddSurveyActivity target, View source) {
    this.target = target;

    View view;
    // Plain form fields are found and cast in one call with no listener. Their text and checked
    // state are read or written by the activity itself.
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edtAddress, "field 'edtAddress'", EditText.class);
    target.edtFor = Utils.findRequiredViewAsType(source, R.id.edtFor, "field 'edtFor'", EditText.class);
    target.edtPropertyDescription = Utils.findRequiredViewAsType(source, R.id.edtPropertyDescription, "field 'edtPropertyDescription'", EditText.class);
    target.edtPrefixes = Utils.findRequiredViewAsType(source, R.id.edtPrefixes, "field 'edtPrefixes'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
    target.edtInformationSupportsAssessment = Utils.findRequiredViewAsType(source, R.id.edtInformationSupportsAssessment, "field 'edtInformationSupportsAssessment'", EditText.class);
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
    // btNext is only type-checked as a Button. The view is kept for unbind and wired to
    // onViewClicked, but no activity field holds it.
    view = Utils.findRequiredView(source, R.id.btNext, "field 'btNext' and method 'onViewClicked'");
    Utils.castView(view, R.id.btNext, "field 'btNext'", Button.class);
    viewBtNext = view;
    // The debouncing listener ignores a click that comes while a previous bound click is still
    // being handled. One double tap therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.cbSaleLaw = Utils.findRequiredViewAsType(source, R.id.cbSaleLaw, "field 'cbSaleLaw'", CheckBox.class);
    target.cbConsultants = Utils.findRequiredViewAsType(source, R.id.cbConsultants, "field 'cbConsultants'", CheckBox.class);
    target.edtReviews = Utils.findRequiredViewAsType(source, R.id.edtReviews, "field 'edtReviews'", EditText.class);
    target.edtNottested = Utils.findRequiredViewAsType(source, R.id.edtNottested, "field 'edtNottested'", EditText.class);
    target.edtGeneralInformation = Utils.findRequiredViewAsType(source, R.id.edtGeneralInformation, "field 'edtGeneralInformation'", EditText.class);
    target.edtOther = Utils.findRequiredViewAsType(source, R.id.edtOther, "field 'edtOther'", EditText.class);
    // The date field is both a text field and a click target. A tap reaches onViewClicked with
    // this view, so the activity can react to taps on the field, for example by offering a date
    // choice, rather than relying only on typing.
    view = Utils.findRequiredView(source, R.id.edtDefaultDate, "field 'edtDefaultDate' and method 'onViewClicked'");
    target.edtDefaultDate = Utils.castView(view, R.id.edtDefaultDate, "field 'edtDefaultDate'", EditText.class);
    viewEdtDefaultDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btSave, "field 'btSave' and method 'onViewClicked'");
    Utils.castView(view, R.id.btSave, "field 'btSave'", Button.class);
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.viewSwitchSearch = Utils.findRequiredViewAsType(source, R.id.viewSwitchSearch, "field 'viewSwitchSearch'", ViewSwitcher.class);
    // The three header image buttons are each stored in an activity field and also given a
    // listener. The View is kept separately in this class because unbind nulls the activity fields
    // before it detaches the listeners.
    view = Utils.findRequiredView(source, R.id.imbgBack, "field 'imbgBack' and method 'onViewClicked'");
    target.imbgBack = Utils.castView(view, R.id.imbgBack, "field 'imbgBack'", ImageButton.class);
    viewImbgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imbgPlus, "field 'imbgPlus' and method 'onViewClicked'");
    target.imbgPlus = Utils.castView(view, R.id.imbgPlus, "field 'imbgPlus'", ImageButton.class);
    viewImbgPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imbgMenu, "field 'imbgMenu' and method 'onViewClicked'");
    target.imbgMenu = Utils.castView(view, R.id.imbgMenu, "field 'imbgMenu'", ImageButton.class);
    viewImbgMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // These section containers are assigned to fields without listeners. The section buttons below
    // feed onViewClicked, which can then act on these layouts, for example by showing or hiding
    // them.
    target.layoutPropertySummary = Utils.findRequiredViewAsType(source, R.id.layoutPropertySummary, "field 'layoutPropertySummary'", LinearLayout.class);
    target.layoutSurveyor_note = Utils.findRequiredViewAsType(source, R.id.layoutSurveyor_note, "field 'layoutSurveyor_note'", LinearLayout.class);
    target.layoutLegal_thing_isa = Utils.findRequiredViewAsType(source, R.id.layoutLegal_thing_isa, "field 'layoutLegal_thing_isa'", LinearLayout.class);
    target.layoutLegalThingA = Utils.findRequiredViewAsType(source, R.id.layoutLegalThingA, "field 'layoutLegalThingA'", LinearLayout.class);
    target.layoutReview = Utils.findRequiredViewAsType(source, R.id.layoutReview, "field 'layoutReview'", LinearLayout.class);
    target.layoutNotTested = Utils.findRequiredViewAsType(source, R.id.layoutNotTested, "field 'layoutNotTested'", LinearLayout.class);
    target.layoutGeneralInfo = Utils.findRequiredViewAsType(source, R.id.layoutGeneralInfo, "field 'layoutGeneralInfo'", LinearLayout.class);
    target.layoutOtherInfo = Utils.findRequiredViewAsType(source, R.id.layoutOtherInfo, "field 'layoutOtherInfo'", LinearLayout.class);
    // Section buttons such as this one are checked to be Buttons but have no field. The click
    // wiring is their only use in this binding.
    view = Utils.findRequiredView(source, R.id.btnOpenProperty, "field 'btnOpenProperty' and method 'onViewClicked'");
    Utils.castView(view, R.id.btnOpenProperty, "field 'btnOpenProperty'", Button.class);
    viewBtnOpenProperty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLegalThingA, "field 'btnLegalThingA' and method 'onViewClicked'");
    Utils.castView(view, R.id.btnLegalThingA, "field 'btnLegalThingA'", Button.class);
    viewBtnLegalThingA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLegal_thing_isa, "field 'btnLegal_thing_isa' and method 'onViewClicked'");
    Utils.castView(view, R.id.btnLegal_thing_isa, "field 'btnLegal_thing_isa'", Button.class);
    viewBtnLegalThingIsa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSurveyor_note, "field 'btnSurveyor_note' and method 'onViewClicked'");
    Utils.castView(view, R.id.btnSurveyor_note, "field 'btnSurveyor_note'", Button.class);
    viewBtnSurveyorNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The logo spinner is bound only as a field. Any handling of its selection is done by the
    // activity, not here.
    target.mSpLogos = Utils.findRequiredViewAsType(source, R.id.spLogos, "field 'mSpLogos'", Spinner.class);
    Utils.findRequiredViewAsType(source, R.id.layoutImage, "field 'mLayoutImage'", LinearLayout.class);
    // The description passed here names only the method, with no field. The lookup does no class
    // check, so any View type with this id is accepted.
    view = Utils.findRequiredView(source, R.id.btnReview, "method 'onViewClicked'");
    viewBtnReview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNotTested, "method 'onViewClicked'");
    viewBtnNotTested = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGeneralInfo, "method 'onViewClicked'");
    viewBtnGeneralInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOtherInfo, "method 'onViewClicked'");
    viewBtnOtherInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AddSurveyActivity target = this.target;
    // A repeat call throws, because the first call already set the target to null. Callers must
    // therefore pair one unbind with each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtAddress = null;
    target.edtFor = null;
    target.edtPropertyDescription = null;
    target.edtPrefixes = null;
    target.edtEmail = null;
    target.edtPhone = null;
    target.edtInformationSupportsAssessment = null;
    target.edtNote = null;
    target.cbSaleLaw = null;
    target.cbConsultants = null;
    target.edtReviews = null;
    target.edtNottested = null;
    target.edtGeneralInformation = null;
    target.edtOther = null;
    target.edtDefaultDate = null;
    target.viewSwitchSearch = null;
    target.imbgBack = null;
    target.imbgPlus = null;
    target.imbgMenu = null;
    target.layoutPropertySummary = null;
    target.layoutSurveyor_note = null;
    target.layoutLegal_thing_isa = null;
    target.layoutLegalThingA = null;
    target.layoutReview = null;
    target.layoutNotTested = null;
    target.layoutGeneralInfo = null;
    target.layoutOtherInfo = null;
    target.mSpLogos = null;

    // Every view that received a listener in the constructor has it removed here, all fourteen of
    // them. Otherwise a view would keep the listener, and through it the activity, alive after
    // unbind.
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
    viewEdtDefaultDate.setOnClickListener(null);
    viewEdtDefaultDate = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
    viewImbgBack.setOnClickListener(null);
    viewImbgBack = null;
    viewImbgPlus.setOnClickListener(null);
    viewImbgPlus = null;
    viewImbgMenu.setOnClickListener(null);
    viewImbgMenu = null;
    viewBtnOpenProperty.setOnClickListener(null);
    viewBtnOpenProperty = null;
    viewBtnLegalThingA.setOnClickListener(null);
    viewBtnLegalThingA = null;
    viewBtnLegalThingIsa.setOnClickListener(null);
    viewBtnLegalThingIsa = null;
    viewBtnSurveyorNote.setOnClickListener(null);
    viewBtnSurveyorNote = null;
    viewBtnReview.setOnClickListener(null);
    viewBtnReview = null;
    viewBtnNotTested.setOnClickListener(null);
    viewBtnNotTested = null;
    viewBtnGeneralInfo.setOnClickListener(null);
    viewBtnGeneralInfo = null;
    viewBtnOtherInfo.setOnClickListener(null);
    viewBtnOtherInfo = null;
  }
}

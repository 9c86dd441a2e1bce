/*
 * Abstract data-binding base for the activity_vertical_calendar layout, exposing its ten views as
 * public final fields. Each inflate overload ends in inflateInternal with that layout id, and each
 * bind overload ends in ViewDataBinding.bind. Either path returns an instance of a concrete
 * subclass cast to this type, since this class is abstract. Overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(). The fields are set once in the constructor.
 */
package com.synozo.dmfh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synozo.dmfh.R;

public abstract class ActivityVerticalCalendarBinding extends ViewDataBinding {
  public final RelativeLayout bottomLayout;

  public final ListView calendarList;

  public final AppCompatButton cancelBtn;

  public final LinearLayout cardDays;

  public final ImageView imgSpinnerdown;

  public final AppCompatButton saveBtn;

  public final Spinner spinner;

  public final TextView textselectAppointmentDate;

  public final TextView textselectDate;

  public final LinearLayout titleLayout;

  /**
   * Subclasses call this constructor. Each view argument is stored in its like-named field, and
   * the first three arguments go straight to ViewDataBinding.
   */
  protected ActivityVerticalCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bottomLayout, ListView calendarList, AppCompatButton cancelBtn,
      LinearLayout cardDays, ImageView imgSpinnerdown, AppCompatButton saveBtn, Spinner spinner,
      TextView textselectAppointmentDate, TextView textselectDate, LinearLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLayout = bottomLayout;
    this.calendarList = calendarList;
    this.cancelBtn = cancelBtn;
    this.cardDays = cardDays;
    this.imgSpinnerdown = imgSpinnerdown;
    this.saveBtn = saveBtn;
    this.spinner = spinner;
    this.textselectAppointmentDate = textselectAppointmentDate;
    this.textselectDate = textselectDate;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public static ActivityVerticalCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and delegates to the component overload, which inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVerticalCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, but with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVerticalCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // root may be null. attachToRoot decides, as with LayoutInflater, whether the inflated view is
    // added to root.
    return (ActivityVerticalCalendarBinding)inflateInternal(inflater, R.layout.activity_vertical_calendar, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityVerticalCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and attachToRoot false, so the returned root view is detached and its
    // layout params are not taken from a parent.
    return (ActivityVerticalCalendarBinding)inflateInternal(inflater, R.layout.activity_vertical_calendar, null, false, bindingComponent);
  }

  public static ActivityVerticalCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVerticalCalendarBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityVerticalCalendarBinding)bind(bindingComponent, view, R.layout.activity_vertical_calendar);
  }
}

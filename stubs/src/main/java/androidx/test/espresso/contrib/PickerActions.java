// Replacement for espresso-contrib's PickerActions (not served by Maven Central): ViewActions
// that set a DatePicker or a TimePicker.
package androidx.test.espresso.contrib;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.test.espresso.UiController;
import androidx.test.espresso.ViewAction;
import androidx.test.espresso.matcher.ViewMatchers;

import org.hamcrest.Matcher;

import java.util.function.Consumer;

public final class PickerActions {
    private PickerActions() {
    }

    /** Sets the date; monthOfYear counts from 1. */
    public static ViewAction setDate(final int year, final int monthOfYear, final int dayOfMonth) {
        return action(DatePicker.class, "set date", view -> ((DatePicker) view).updateDate(year, monthOfYear - 1, dayOfMonth));
    }

    public static ViewAction setTime(final int hours, final int minutes) {
        return action(TimePicker.class, "set time", view -> {
            TimePicker picker = (TimePicker) view;
            picker.setHour(hours);
            picker.setMinute(minutes);
        });
    }

    private static ViewAction action(final Class<? extends View> pickerClass, final String description, final Consumer<View> setter) {
        return new ViewAction() {
            @Override
            public Matcher<View> getConstraints() {
                return ViewMatchers.isAssignableFrom(pickerClass);
            }

            @Override
            public String getDescription() {
                return description;
            }

            @Override
            public void perform(UiController uiController, View view) {
                setter.accept(view);
            }
        };
    }
}

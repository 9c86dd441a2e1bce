package androidx.databinding;

import android.view.View;

import com.synozo.dmfh.R;
import com.synozo.dmfh.databinding.ActivityVerticalCalendarBindingImpl;

/**
 * The binding lookup DataBindingUtil loads by this name. The app has one binding layout,
 * activity_vertical_calendar, whose root view carries the tag "layout/activity_vertical_calendar_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String TAG_ACTIVITY_VERTICAL_CALENDAR = "layout/activity_vertical_calendar_0";
    /**
     * Binding variable names by BR id. The layout declares no variables, so only "_all" exists.
     */
    private static final String[] BR_KEYS = new String[]{"_all"};

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_vertical_calendar) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (TAG_ACTIVITY_VERTICAL_CALENDAR.equals(tag)) {
                return new ActivityVerticalCalendarBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_vertical_calendar is invalid. Received: " + tag);
        }
        return null;
    }

    /**
     * Only merge layouts bind several root views; the app has none.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (TAG_ACTIVITY_VERTICAL_CALENDAR.equals(tag)) {
            return R.layout.activity_vertical_calendar;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_KEYS.length) {
            return null;
        }
        return BR_KEYS[id];
    }
}

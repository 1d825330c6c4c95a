/*
 * Shows a native date picker dialog for JS and returns the chosen date as a string through the
 * callback. Optional maxDate, minDate and initDate arrive as "yyyy-MM-dd" strings. A value that is
 * missing or cannot be parsed leaves that setting unapplied. If the dialog is dismissed without a
 * date being set, the callback is never invoked.
 */
package io.terminus.evranix.reactnative.module;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.common.base.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReactDatePickerModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "ReactDatePicker";

    public ReactDatePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void picker(final ReadableMap params, final Callback callback) {
        // Dialogs must be created and shown on the UI thread, and React methods run on a
        // background module thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //没有数据给当前日期
                Calendar c = Calendar.getInstance();
                // The dialog opens on today's date unless initDate overrides it below.
                DatePickerDialog dialog = new DatePickerDialog(getCurrentActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's month is zero-based, and no zero padding is added. For
                        // example, month index 2 and day 5 become "...-3-5".
                        String result = year + "-" + (month + 1) + "-" + day;
                        //回调JS层时间数据
                        callback.invoke(result);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                // The limits are parsed and applied after the dialog exists, because they are set
                // on its DatePicker.
                DateParams dp = new DateParams(params);
                // The parsed limit is midnight at the start of that day. Adding one day less a
                // millisecond moves it to the end of that day, so the given day itself stays
                // selectable and the next one does not.
                if (dp.maxDate != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dp.maxDate);
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    cal.add(Calendar.MILLISECOND, -1);
                    dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                }
                if (dp.minDate != null) {
                    // The minimum is midnight at the start of the given day, so that day itself
                    // stays selectable.
                    dialog.getDatePicker().setMinDate(dp.minDate.getTime());
                }
                if (dp.initDate != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dp.initDate);
                    // Moves the picker to the requested day, replacing the day set in the dialog
                    // constructor.
                    dialog.getDatePicker().init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                }

                dialog.show();

            }
        });
    }

    /**
     * Holds the parsed optional limits and initial date. Each field stays null when its key is
     * absent or its value cannot be parsed.
     */
    class DateParams {
        public Date maxDate;
        public Date minDate;
        public Date initDate;

        public DateParams() {
        }

        public DateParams(ReadableMap params) {
            if (params != null) {
                // A key that is present but set to null yields a null string, and getDate turns
                // that into a null date.
                if (params.hasKey("maxDate"))
                    this.maxDate = getDate(params.getString("maxDate"));
                if (params.hasKey("minDate"))
                    this.minDate = getDate(params.getString("minDate"));
                if (params.hasKey("initDate"))
                    this.initDate = getDate(params.getString("initDate"));
            }
        }

        private Date getDate(String dt) {
            Date date = null;
            if (!Strings.isNullOrEmpty(dt)) {
                // The format uses the default time zone and is lenient, so an out-of-range month
                // such as 13 rolls into the next year instead of failing.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = format.parse(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return date;
        }
    }
}

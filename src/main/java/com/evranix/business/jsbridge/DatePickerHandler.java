/*
 * Shows a date picker dialog for a web page and returns the chosen day as text. The JSON params
 * may give minimum, maximum and initial days as yyyy-MM-dd strings, and DateParams turns each one
 * into a Date or null. directExecute applies the bounds, then moves the picker to the initial day.
 * The callback fires only when the user sets a date, so resultExecute has no work.
 */
package com.evranix.business.jsbridge;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.DatePicker;

import com.google.common.base.Strings;
import com.google.gson.Gson;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerHandler extends AbstractBridgeHandler {

    private final static String HANDLER_NAME = "datePicker";

    private final static int HANDLER_REQUEST_ID_DATEPICKER = 26;

    public DatePickerHandler(){
        this.setName(HANDLER_NAME);
        this.setId(HANDLER_REQUEST_ID_DATEPICKER);
    }

    @Override
    public void directExecute(String params, BridgeContextHandler bridgeContextHandler, final CallBackFunction callBackFunction) {
        // Parse failures also come back as null, so bad JSON falls back to empty params: no
        // bounds, and today as the starting day.
        DateParams dateParams = getParams(params);
        if (dateParams == null){
            dateParams = new DateParams();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(bridgeContextHandler.getContext(), AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. The parts are not zero-padded, so month
                // index 0 and day 5 make the string end in "-1-5".
                String dateResult = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                callBackFunction.onCallBack(new CallBackResponse<>(dateResult));
            }
        }, 2016, 7, 8);
        if (dateParams.getMaxDate() != null){
            datePickerDialog.getDatePicker().setMaxDate(dateParams.getMaxDate().getTime());
        }
        if (dateParams.getMinDate() != null){
            datePickerDialog.getDatePicker().setMinDate(dateParams.getMinDate().getTime());
        }
        Date initDate = dateParams.getInitDate();
        Calendar c = Calendar.getInstance();
        // getInitDate never returns null, so this setTime always gets a value.
        c.setTime(initDate);
        // Passing null adds no change listener, and the result still comes from the
        // OnDateSetListener above.
        datePickerDialog.getDatePicker().init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        datePickerDialog.setTitle(null);
        datePickerDialog.show();
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {

    }

    private DateParams getParams(String params){
        DateParams result = null;
        try {
            result = new Gson().fromJson(params, DateParams.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    class DateParams{
        private String minDate;
        private String maxDate;
        private String initDate;

        public void setMinDate(String minDate){
            this.minDate = minDate;
        }

        public void setMaxDate(String maxDate){
            this.maxDate = maxDate;
        }

        public void setInitDate(String initDate){
            this.initDate = initDate;
        }

        public Date getMaxDate(){
            return getDate(maxDate);
        }

        public Date getMinDate(){
            return getDate(minDate);
        }

        public Date getInitDate(){
            Date date = getDate(initDate);
            return date == null?new Date():date;
        }

        /**
         * Parses with the pattern yyyy-MM-dd in the default time zone. Null, empty or unparsable
         * text yields null, which the getters treat as "not given".
         */
        private Date getDate(String dt){
            Date date = null;
            if (!Strings.isNullOrEmpty(dt)){
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = sDateFormat.parse(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return date;
        }
    }
}

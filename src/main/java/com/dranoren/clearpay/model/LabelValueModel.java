package com.dranoren.clearpay.model;

import android.net.Uri;

import androidx.annotation.StringRes;

import com.dranoren.clearpay.BaseApplication;

/**
 * One row of label and value, plus what a click on the value does.
 */
public class LabelValueModel {
    private String label;
    private String value;
    private ClickAction action;
    private String extra;
    private Uri uri;

    /**
     * Build a label-value pair with an action for when the value is clicked
     * @param labelResId Label ID for the static string resource
     * @param value Value
     * @param action Click action
     * @param extra Extra information
     */
    public LabelValueModel(@StringRes int labelResId, String value, ClickAction action, String extra) {
        // Delegates to the resource constructor, then overrides the default copy action.
        this(labelResId, value);
        this.action = action;
        this.uri = null;
        this.extra = extra;
    }

    /**
     * Build a label-value pair with an action for when the value is clicked
     * @param label Label
     * @param value Value
     * @param action Click action
     * @param extra Extra information
     */
    public LabelValueModel(String label, String value, ClickAction action, String extra) {
        this.label = label;
        this.value = value;
        this.action = action;
        this.uri = null;
        this.extra = extra;
    }

    /**
     * Build a label-value pair with a uri for when the value is clicked
     * @param labelResId Label ID for the static string resource
     * @param value Value to be displayed
     * @param uri URI to be opened when the value is clicked
     */
    public LabelValueModel(@StringRes int labelResId, String value, Uri uri) {
        // Any URI row is always a visit action.
        this(labelResId, value);
        this.action = ClickAction.visit;
        this.uri = uri;
    }

    /**
     * Build a label-value model with a click action
     * @param labelResId Label ID for the static string resource
     * @param value Value
     * @param action Action summoned when clicked
     */
    public LabelValueModel(@StringRes int labelResId, String value, ClickAction action) {
        this(labelResId, value);
        this.action = action;
        this.uri = null;
    }

    /**
     * Build a label-value model with a default click action of 'copy'
     * @param labelResId Label ID for a static string resource
     * @param value Value
     */
    public LabelValueModel(@StringRes int labelResId, String value) {
        label = BaseApplication.getInstance().getString(labelResId);
        this.value = value;
        this.action = ClickAction.copy;
    }

    /**
     * Build a label-value model with a default click action of 'copy'
     * @param label Label
     * @param value Value
     */
    public LabelValueModel(String label, String value) {
        this.label = label;
        this.value = value;
        this.action = ClickAction.copy;
    }

    public String getExtra() {
        return extra;
    }

    public Uri getUri() {
        return uri;
    }

    public ClickAction getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }



    /**
     * Click behaviors a row may request; visit uses the uri, others may use extra.
     */
    public enum ClickAction {
        copy,
        visit,
        email,
        call,
        search
    }
}

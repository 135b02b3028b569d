package com.dranoren.clearpay.helper;

/**
 * What a progress handler does on a task event: hide the progress views, show the event as a
 * toast, or leave the views as they are.
 */
public enum ProgressBehavior {
    /**
     * On an ending event, hide and toast both hide the views. Only toast also shows a message.
     */
    hide,
    toast,
    nothing
}

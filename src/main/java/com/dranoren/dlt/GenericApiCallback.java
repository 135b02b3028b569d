package com.dranoren.dlt;

public interface GenericApiCallback<T> extends ApiCallback {
    /**
     * GSON can't recover generic types through reflection and can leave the inner properties as a LinkedTreeMap.
     * So implementations provide the Class of the response payload explicitly.
     */
    Class<T> getParameterizedClass();

    void runCallback(T response, boolean error);
}

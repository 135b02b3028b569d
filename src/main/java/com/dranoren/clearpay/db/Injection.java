/*
 * Builds data sources over the DAO of the single shared PayDatabase and wraps the right source in
 * a ViewModelFactory for the view-model class the caller asks for.
 */
package com.dranoren.clearpay.db;

import android.content.Context;
import android.util.Log;

import com.dranoren.clearpay.model.TransactionViewModel;
import com.dranoren.clearpay.model.ViewModelFactory;
import com.dranoren.clearpay.model.VisaTransferViewModel;

public class Injection {

    private static final String TAG = "Injection";

    public static TransactionDataSource provideTransactionDataSource(Context context) {
        PayDatabase database = PayDatabase.getInstance(context);
        return new LocalTransactionDataSource(database.payDao());
    }

    public static VisaTransferDataSource provideVisaTransferDataSource(Context context) {
        PayDatabase database = PayDatabase.getInstance(context);
        return new LocalVisaTransferDataSource(database.payDao());
    }

    /**
     * isAssignableFrom is true when klass is the named view model or one of its supertypes, so a
     * supertype shared by both view models takes the transaction branch, because that branch is
     * tested first.
     */
    public static ViewModelFactory provideViewModelFactory(Context context, Class<?> klass) {

        if (klass.isAssignableFrom(TransactionViewModel.class)) {
            TransactionDataSource dataSource = provideTransactionDataSource(context);
            return new ViewModelFactory(dataSource);
        }

        if (klass.isAssignableFrom(VisaTransferViewModel.class)) {
            VisaTransferDataSource dataSource = provideVisaTransferDataSource(context);
            return new ViewModelFactory(dataSource);
        }

        Log.w(TAG, "Unassignable model class for the view model factory: " +
                klass.getCanonicalName());
        // Any other class gets null with only the log warning, so callers must check for null
        // before using the factory.
        return null;
    }

}

/*
 * Builds a TransactionViewModel or a VisaTransferViewModel for ViewModelProvider. Each constructor
 * sets only one data source and leaves the other null. The factory must therefore be built with
 * the source that matches the view model being requested.
 */
package com.dranoren.clearpay.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dranoren.clearpay.db.TransactionDataSource;
import com.dranoren.clearpay.db.VisaTransferDataSource;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private TransactionDataSource txnDataSource;
    private VisaTransferDataSource visaDataSource;

    public ViewModelFactory(TransactionDataSource txnDataSource) {
        this.txnDataSource = txnDataSource;
    }

    public ViewModelFactory(VisaTransferDataSource visaDataSource) {
        this.visaDataSource = visaDataSource;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when the requested class is TransactionViewModel or one of its
        // supertypes; requesting ViewModel.class itself also lands here. The unchecked cast relies
        // on this check.
        if (modelClass.isAssignableFrom(TransactionViewModel.class)) {
            return (T) new TransactionViewModel(txnDataSource);
        } else if (modelClass.isAssignableFrom(VisaTransferViewModel.class)) {
            return (T) new VisaTransferViewModel(visaDataSource);
        }

        // Reached for any class that is neither view model nor a supertype of one.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}

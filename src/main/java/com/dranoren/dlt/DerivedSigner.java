package com.dranoren.dlt;

// Basic structure/tuple to hold a hash and its signing key pair
class DerivedSigner {
    final String hash;
    final DidKeys keys;
    DerivedSigner(String hash, DidKeys keys) {
        this.hash = hash;
        this.keys = keys;
    }
}

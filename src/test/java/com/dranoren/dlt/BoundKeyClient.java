package com.dranoren.dlt;

/**
 * For tests of other packages: the project's key service running with a user identity, and a key
 * client bound to it (KeyServiceFixture).
 */
public class BoundKeyClient {
    /**
     * A null error handler makes the fixture use the client's default constructor.
     */
    public static DerivedKeyClient bind() throws Exception {
        return new KeyServiceFixture().setUp(null).client;
    }
}

/*
 * Declares nothing beyond MessageLiteOrBuilder, so callers typed by it get only that interface's
 * methods.
 */
package tech.jalsafen.grpc_storage;

public interface PutResponseOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.PutResponse)
    com.google.protobuf.MessageLiteOrBuilder {
}

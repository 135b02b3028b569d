/*
 * Common read interface that PutAuditLog and its Builder both implement; it declares no accessors
 * because that message has no fields.
 */
package tech.jalsafen.grpc_storage;

public interface PutAuditLogOrBuilder extends
    // @@protoc_insertion_point(interface_extends:tech.jalsafen.grpc_storage.PutAuditLog)
    com.google.protobuf.MessageLiteOrBuilder {
}

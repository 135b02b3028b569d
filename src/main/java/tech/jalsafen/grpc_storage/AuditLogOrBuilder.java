package tech.jalsafen.grpc_storage;

/**
 * Read-only view shared by AuditLog and its Builder. The get, put, exist, list and delete fields
 * form one oneof: at most one is set, and the getter of an unset member returns that type's
 * default instance instead of null.
 */
public interface AuditLogOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>.google.protobuf.Timestamp timestamp = 1;</code>
   */
  boolean hasTimestamp();
  /**
   * <code>.google.protobuf.Timestamp timestamp = 1;</code>
   */
  com.google.protobuf.Timestamp getTimestamp();

  /**
   * <code>string did = 2;</code>
   * @return The did.
   */
  java.lang.String getDid();
  /**
   * <code>string did = 2;</code>
   * @return The bytes for did.
   */
  com.google.protobuf.ByteString
      getDidBytes();

  /**
   * <code>string error = 3;</code>
   * @return The error.
   */
  java.lang.String getError();
  /**
   * <code>string error = 3;</code>
   * @return The bytes for error.
   */
  com.google.protobuf.ByteString
      getErrorBytes();

  /**
   * <code>GetAuditLog get = 4;</code>
   */
  boolean hasGet();
  /**
   * <code>GetAuditLog get = 4;</code>
   */
  tech.jalsafen.grpc_storage.GetAuditLog getGet();

  /**
   * <code>PutAuditLog put = 5;</code>
   */
  boolean hasPut();
  /**
   * <code>PutAuditLog put = 5;</code>
   */
  tech.jalsafen.grpc_storage.PutAuditLog getPut();

  /**
   * <code>ExistAuditLog exist = 6;</code>
   */
  boolean hasExist();
  /**
   * <code>ExistAuditLog exist = 6;</code>
   */
  tech.jalsafen.grpc_storage.ExistAuditLog getExist();

  /**
   * <code>ListAuditLog list = 7;</code>
   */
  boolean hasList();
  /**
   * <code>ListAuditLog list = 7;</code>
   */
  tech.jalsafen.grpc_storage.ListAuditLog getList();

  /**
   * <code>DeleteAuditLog delete = 8;</code>
   */
  boolean hasDelete();
  /**
   * <code>DeleteAuditLog delete = 8;</code>
   */
  tech.jalsafen.grpc_storage.DeleteAuditLog getDelete();

  /**
   * Reports which oneof member is set; LOG_NOT_SET means none. Setting one member replaces any
   * other, so check this before reading a member.
   */
  public tech.jalsafen.grpc_storage.AuditLog.LogCase getLogCase();
}

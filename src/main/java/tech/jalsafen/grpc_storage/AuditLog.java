package tech.jalsafen.grpc_storage;

public final class AuditLog extends
    com.google.protobuf.GeneratedMessageLite<
        AuditLog, AuditLog.Builder> implements
    AuditLogOrBuilder {
  private AuditLog() {
    did_ = "";
    error_ = "";
  }
  private int logCase_ = 0;
  private java.lang.Object log_;
  public enum LogCase {
    GET(4),
    PUT(5),
    EXIST(6),
    LIST(7),
    DELETE(8),
    LOG_NOT_SET(0);
    private final int value;
    private LogCase(int value) {
      this.value = value;
    }
    
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static LogCase valueOf(int value) {
      return forNumber(value);
    }

    public static LogCase forNumber(int value) {
      switch (value) {
        case 4: return GET;
        case 5: return PUT;
        case 6: return EXIST;
        case 7: return LIST;
        case 8: return DELETE;
        case 0: return LOG_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public LogCase
  getLogCase() {
    return LogCase.forNumber(
        logCase_);
  }

  private void clearLog() {
    logCase_ = 0;
    log_ = null;
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 1;
  private com.google.protobuf.Timestamp timestamp_;
  /**
   * <code>.google.protobuf.Timestamp timestamp = 1;</code>
   */
  @java.lang.Override
  public boolean hasTimestamp() {
    return timestamp_ != null;
  }
  /**
   * <code>.google.protobuf.Timestamp timestamp = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getTimestamp() {
    return timestamp_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : timestamp_;
  }
  /**
   * <code>.google.protobuf.Timestamp timestamp = 1;</code>
   */
  private void setTimestamp(com.google.protobuf.Timestamp value) {
    value.getClass();
  timestamp_ = value;
    
    }
  /**
   * <code>.google.protobuf.Timestamp timestamp = 1;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeTimestamp(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (timestamp_ != null &&
        timestamp_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      timestamp_ =
        com.google.protobuf.Timestamp.newBuilder(timestamp_).mergeFrom(value).buildPartial();
    } else {
      timestamp_ = value;
    }
    
  }
  /**
   * <code>.google.protobuf.Timestamp timestamp = 1;</code>
   */
  private void clearTimestamp() {  timestamp_ = null;
    
  }

  public static final int DID_FIELD_NUMBER = 2;
  private java.lang.String did_;
  /**
   * <code>string did = 2;</code>
   * @return The did.
   */
  @java.lang.Override
  public java.lang.String getDid() {
    return did_;
  }
  /**
   * <code>string did = 2;</code>
   * @return The bytes for did.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDidBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(did_);
  }
  /**
   * <code>string did = 2;</code>
   * @param value The did to set.
   */
  private void setDid(
      java.lang.String value) {
    value.getClass();
  
    did_ = value;
  }
  /**
   * <code>string did = 2;</code>
   */
  private void clearDid() {
    
    did_ = getDefaultInstance().getDid();
  }
  /**
   * <code>string did = 2;</code>
   * @param value The bytes for did to set.
   */
  private void setDidBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    did_ = value.toStringUtf8();
    
  }

  public static final int ERROR_FIELD_NUMBER = 3;
  private java.lang.String error_;
  /**
   * <code>string error = 3;</code>
   * @return The error.
   */
  @java.lang.Override
  public java.lang.String getError() {
    return error_;
  }
  /**
   * <code>string error = 3;</code>
   * @return The bytes for error.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getErrorBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(error_);
  }
  /**
   * <code>string error = 3;</code>
   * @param value The error to set.
   */
  private void setError(
      java.lang.String value) {
    value.getClass();
  
    error_ = value;
  }
  /**
   * <code>string error = 3;</code>
   */
  private void clearError() {
    
    error_ = getDefaultInstance().getError();
  }
  /**
   * <code>string error = 3;</code>
   * @param value The bytes for error to set.
   */
  private void setErrorBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    error_ = value.toStringUtf8();
    
  }

  public static final int GET_FIELD_NUMBER = 4;
  /**
   * <code>GetAuditLog get = 4;</code>
   */
  @java.lang.Override
  public boolean hasGet() {
    return logCase_ == 4;
  }
  /**
   * <code>GetAuditLog get = 4;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.GetAuditLog getGet() {
    if (logCase_ == 4) {
       return (tech.jalsafen.grpc_storage.GetAuditLog) log_;
    }
    return tech.jalsafen.grpc_storage.GetAuditLog.getDefaultInstance();
  }
  /**
   * <code>GetAuditLog get = 4;</code>
   */
  private void setGet(tech.jalsafen.grpc_storage.GetAuditLog value) {
    value.getClass();
  log_ = value;
    logCase_ = 4;
  }
  /**
   * <code>GetAuditLog get = 4;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeGet(tech.jalsafen.grpc_storage.GetAuditLog value) {
    value.getClass();
  if (logCase_ == 4 &&
        log_ != tech.jalsafen.grpc_storage.GetAuditLog.getDefaultInstance()) {
      log_ = tech.jalsafen.grpc_storage.GetAuditLog.newBuilder((tech.jalsafen.grpc_storage.GetAuditLog) log_)
          .mergeFrom(value).buildPartial();
    } else {
      log_ = value;
    }
    logCase_ = 4;
  }
  /**
   * <code>GetAuditLog get = 4;</code>
   */
  private void clearGet() {
    if (logCase_ == 4) {
      logCase_ = 0;
      log_ = null;
    }
  }

  public static final int PUT_FIELD_NUMBER = 5;
  /**
   * <code>PutAuditLog put = 5;</code>
   */
  @java.lang.Override
  public boolean hasPut() {
    return logCase_ == 5;
  }
  /**
   * <code>PutAuditLog put = 5;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.PutAuditLog getPut() {
    if (logCase_ == 5) {
       return (tech.jalsafen.grpc_storage.PutAuditLog) log_;
    }
    return tech.jalsafen.grpc_storage.PutAuditLog.getDefaultInstance();
  }
  /**
   * <code>PutAuditLog put = 5;</code>
   */
  private void setPut(tech.jalsafen.grpc_storage.PutAuditLog value) {
    value.getClass();
  log_ = value;
    logCase_ = 5;
  }
  /**
   * <code>PutAuditLog put = 5;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergePut(tech.jalsafen.grpc_storage.PutAuditLog value) {
    value.getClass();
  if (logCase_ == 5 &&
        log_ != tech.jalsafen.grpc_storage.PutAuditLog.getDefaultInstance()) {
      log_ = tech.jalsafen.grpc_storage.PutAuditLog.newBuilder((tech.jalsafen.grpc_storage.PutAuditLog) log_)
          .mergeFrom(value).buildPartial();
    } else {
      log_ = value;
    }
    logCase_ = 5;
  }
  /**
   * <code>PutAuditLog put = 5;</code>
   */
  private void clearPut() {
    if (logCase_ == 5) {
      logCase_ = 0;
      log_ = null;
    }
  }

  public static final int EXIST_FIELD_NUMBER = 6;
  /**
   * <code>ExistAuditLog exist = 6;</code>
   */
  @java.lang.Override
  public boolean hasExist() {
    return logCase_ == 6;
  }
  /**
   * <code>ExistAuditLog exist = 6;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.ExistAuditLog getExist() {
    if (logCase_ == 6) {
       return (tech.jalsafen.grpc_storage.ExistAuditLog) log_;
    }
    return tech.jalsafen.grpc_storage.ExistAuditLog.getDefaultInstance();
  }
  /**
   * <code>ExistAuditLog exist = 6;</code>
   */
  private void setExist(tech.jalsafen.grpc_storage.ExistAuditLog value) {
    value.getClass();
  log_ = value;
    logCase_ = 6;
  }
  /**
   * <code>ExistAuditLog exist = 6;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeExist(tech.jalsafen.grpc_storage.ExistAuditLog value) {
    value.getClass();
  if (logCase_ == 6 &&
        log_ != tech.jalsafen.grpc_storage.ExistAuditLog.getDefaultInstance()) {
      log_ = tech.jalsafen.grpc_storage.ExistAuditLog.newBuilder((tech.jalsafen.grpc_storage.ExistAuditLog) log_)
          .mergeFrom(value).buildPartial();
    } else {
      log_ = value;
    }
    logCase_ = 6;
  }
  /**
   * <code>ExistAuditLog exist = 6;</code>
   */
  private void clearExist() {
    if (logCase_ == 6) {
      logCase_ = 0;
      log_ = null;
    }
  }

  public static final int LIST_FIELD_NUMBER = 7;
  /**
   * <code>ListAuditLog list = 7;</code>
   */
  @java.lang.Override
  public boolean hasList() {
    return logCase_ == 7;
  }
  /**
   * <code>ListAuditLog list = 7;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.ListAuditLog getList() {
    if (logCase_ == 7) {
       return (tech.jalsafen.grpc_storage.ListAuditLog) log_;
    }
    return tech.jalsafen.grpc_storage.ListAuditLog.getDefaultInstance();
  }
  /**
   * <code>ListAuditLog list = 7;</code>
   */
  private void setList(tech.jalsafen.grpc_storage.ListAuditLog value) {
    value.getClass();
  log_ = value;
    logCase_ = 7;
  }
  /**
   * <code>ListAuditLog list = 7;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeList(tech.jalsafen.grpc_storage.ListAuditLog value) {
    value.getClass();
  if (logCase_ == 7 &&
        log_ != tech.jalsafen.grpc_storage.ListAuditLog.getDefaultInstance()) {
      log_ = tech.jalsafen.grpc_storage.ListAuditLog.newBuilder((tech.jalsafen.grpc_storage.ListAuditLog) log_)
          .mergeFrom(value).buildPartial();
    } else {
      log_ = value;
    }
    logCase_ = 7;
  }
  /**
   * <code>ListAuditLog list = 7;</code>
   */
  private void clearList() {
    if (logCase_ == 7) {
      logCase_ = 0;
      log_ = null;
    }
  }

  public static final int DELETE_FIELD_NUMBER = 8;
  /**
   * <code>DeleteAuditLog delete = 8;</code>
   */
  @java.lang.Override
  public boolean hasDelete() {
    return logCase_ == 8;
  }
  /**
   * <code>DeleteAuditLog delete = 8;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.DeleteAuditLog getDelete() {
    if (logCase_ == 8) {
       return (tech.jalsafen.grpc_storage.DeleteAuditLog) log_;
    }
    return tech.jalsafen.grpc_storage.DeleteAuditLog.getDefaultInstance();
  }
  /**
   * <code>DeleteAuditLog delete = 8;</code>
   */
  private void setDelete(tech.jalsafen.grpc_storage.DeleteAuditLog value) {
    value.getClass();
  log_ = value;
    logCase_ = 8;
  }
  /**
   * <code>DeleteAuditLog delete = 8;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeDelete(tech.jalsafen.grpc_storage.DeleteAuditLog value) {
    value.getClass();
  if (logCase_ == 8 &&
        log_ != tech.jalsafen.grpc_storage.DeleteAuditLog.getDefaultInstance()) {
      log_ = tech.jalsafen.grpc_storage.DeleteAuditLog.newBuilder((tech.jalsafen.grpc_storage.DeleteAuditLog) log_)
          .mergeFrom(value).buildPartial();
    } else {
      log_ = value;
    }
    logCase_ = 8;
  }
  /**
   * <code>DeleteAuditLog delete = 8;</code>
   */
  private void clearDelete() {
    if (logCase_ == 8) {
      logCase_ = 0;
      log_ = null;
    }
  }

  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.AuditLog parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(tech.jalsafen.grpc_storage.AuditLog prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        tech.jalsafen.grpc_storage.AuditLog, Builder> implements
      tech.jalsafen.grpc_storage.AuditLogOrBuilder {
    // Construct using tech.jalsafen.grpc_storage.AuditLog.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @java.lang.Override
    public LogCase
        getLogCase() {
      return instance.getLogCase();
    }

    public Builder clearLog() {
      copyOnWrite();
      instance.clearLog();
      return this;
    }

    /**
     * <code>.google.protobuf.Timestamp timestamp = 1;</code>
     */
    @java.lang.Override
    public boolean hasTimestamp() {
      return instance.hasTimestamp();
    }
    /**
     * <code>.google.protobuf.Timestamp timestamp = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.Timestamp getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <code>.google.protobuf.Timestamp timestamp = 1;</code>
     */
    public Builder setTimestamp(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
      }
    /**
     * <code>.google.protobuf.Timestamp timestamp = 1;</code>
     */
    public Builder setTimestamp(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setTimestamp(builderForValue.build());
      return this;
    }
    /**
     * <code>.google.protobuf.Timestamp timestamp = 1;</code>
     */
    public Builder mergeTimestamp(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeTimestamp(value);
      return this;
    }
    /**
     * <code>.google.protobuf.Timestamp timestamp = 1;</code>
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

    /**
     * <code>string did = 2;</code>
     * @return The did.
     */
    @java.lang.Override
    public java.lang.String getDid() {
      return instance.getDid();
    }
    /**
     * <code>string did = 2;</code>
     * @return The bytes for did.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDidBytes() {
      return instance.getDidBytes();
    }
    /**
     * <code>string did = 2;</code>
     * @param value The did to set.
     * @return This builder for chaining.
     */
    public Builder setDid(
        java.lang.String value) {
      copyOnWrite();
      instance.setDid(value);
      return this;
    }
    /**
     * <code>string did = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearDid() {
      copyOnWrite();
      instance.clearDid();
      return this;
    }
    /**
     * <code>string did = 2;</code>
     * @param value The bytes for did to set.
     * @return This builder for chaining.
     */
    public Builder setDidBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDidBytes(value);
      return this;
    }

    /**
     * <code>string error = 3;</code>
     * @return The error.
     */
    @java.lang.Override
    public java.lang.String getError() {
      return instance.getError();
    }
    /**
     * <code>string error = 3;</code>
     * @return The bytes for error.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getErrorBytes() {
      return instance.getErrorBytes();
    }
    /**
     * <code>string error = 3;</code>
     * @param value The error to set.
     * @return This builder for chaining.
     */
    public Builder setError(
        java.lang.String value) {
      copyOnWrite();
      instance.setError(value);
      return this;
    }
    /**
     * <code>string error = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearError() {
      copyOnWrite();
      instance.clearError();
      return this;
    }
    /**
     * <code>string error = 3;</code>
     * @param value The bytes for error to set.
     * @return This builder for chaining.
     */
    public Builder setErrorBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setErrorBytes(value);
      return this;
    }

    /**
     * <code>GetAuditLog get = 4;</code>
     */
    @java.lang.Override
    public boolean hasGet() {
      return instance.hasGet();
    }
    /**
     * <code>GetAuditLog get = 4;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.GetAuditLog getGet() {
      return instance.getGet();
    }
    /**
     * <code>GetAuditLog get = 4;</code>
     */
    public Builder setGet(tech.jalsafen.grpc_storage.GetAuditLog value) {
      copyOnWrite();
      instance.setGet(value);
      return this;
      }
    /**
     * <code>GetAuditLog get = 4;</code>
     */
    public Builder setGet(
        tech.jalsafen.grpc_storage.GetAuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.setGet(builderForValue.build());
      return this;
    }
    /**
     * <code>GetAuditLog get = 4;</code>
     */
    public Builder mergeGet(tech.jalsafen.grpc_storage.GetAuditLog value) {
      copyOnWrite();
      instance.mergeGet(value);
      return this;
    }
    /**
     * <code>GetAuditLog get = 4;</code>
     */
    public Builder clearGet() {
      copyOnWrite();
      instance.clearGet();
      return this;
    }

    /**
     * <code>PutAuditLog put = 5;</code>
     */
    @java.lang.Override
    public boolean hasPut() {
      return instance.hasPut();
    }
    /**
     * <code>PutAuditLog put = 5;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.PutAuditLog getPut() {
      return instance.getPut();
    }
    /**
     * <code>PutAuditLog put = 5;</code>
     */
    public Builder setPut(tech.jalsafen.grpc_storage.PutAuditLog value) {
      copyOnWrite();
      instance.setPut(value);
      return this;
      }
    /**
     * <code>PutAuditLog put = 5;</code>
     */
    public Builder setPut(
        tech.jalsafen.grpc_storage.PutAuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.setPut(builderForValue.build());
      return this;
    }
    /**
     * <code>PutAuditLog put = 5;</code>
     */
    public Builder mergePut(tech.jalsafen.grpc_storage.PutAuditLog value) {
      copyOnWrite();
      instance.mergePut(value);
      return this;
    }
    /**
     * <code>PutAuditLog put = 5;</code>
     */
    public Builder clearPut() {
      copyOnWrite();
      instance.clearPut();
      return this;
    }

    /**
     * <code>ExistAuditLog exist = 6;</code>
     */
    @java.lang.Override
    public boolean hasExist() {
      return instance.hasExist();
    }
    /**
     * <code>ExistAuditLog exist = 6;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.ExistAuditLog getExist() {
      return instance.getExist();
    }
    /**
     * <code>ExistAuditLog exist = 6;</code>
     */
    public Builder setExist(tech.jalsafen.grpc_storage.ExistAuditLog value) {
      copyOnWrite();
      instance.setExist(value);
      return this;
      }
    /**
     * <code>ExistAuditLog exist = 6;</code>
     */
    public Builder setExist(
        tech.jalsafen.grpc_storage.ExistAuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.setExist(builderForValue.build());
      return this;
    }
    /**
     * <code>ExistAuditLog exist = 6;</code>
     */
    public Builder mergeExist(tech.jalsafen.grpc_storage.ExistAuditLog value) {
      copyOnWrite();
      instance.mergeExist(value);
      return this;
    }
    /**
     * <code>ExistAuditLog exist = 6;</code>
     */
    public Builder clearExist() {
      copyOnWrite();
      instance.clearExist();
      return this;
    }

    /**
     * <code>ListAuditLog list = 7;</code>
     */
    @java.lang.Override
    public boolean hasList() {
      return instance.hasList();
    }
    /**
     * <code>ListAuditLog list = 7;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.ListAuditLog getList() {
      return instance.getList();
    }
    /**
     * <code>ListAuditLog list = 7;</code>
     */
    public Builder setList(tech.jalsafen.grpc_storage.ListAuditLog value) {
      copyOnWrite();
      instance.setList(value);
      return this;
      }
    /**
     * <code>ListAuditLog list = 7;</code>
     */
    public Builder setList(
        tech.jalsafen.grpc_storage.ListAuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.setList(builderForValue.build());
      return this;
    }
    /**
     * <code>ListAuditLog list = 7;</code>
     */
    public Builder mergeList(tech.jalsafen.grpc_storage.ListAuditLog value) {
      copyOnWrite();
      instance.mergeList(value);
      return this;
    }
    /**
     * <code>ListAuditLog list = 7;</code>
     */
    public Builder clearList() {
      copyOnWrite();
      instance.clearList();
      return this;
    }

    /**
     * <code>DeleteAuditLog delete = 8;</code>
     */
    @java.lang.Override
    public boolean hasDelete() {
      return instance.hasDelete();
    }
    /**
     * <code>DeleteAuditLog delete = 8;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.DeleteAuditLog getDelete() {
      return instance.getDelete();
    }
    /**
     * <code>DeleteAuditLog delete = 8;</code>
     */
    public Builder setDelete(tech.jalsafen.grpc_storage.DeleteAuditLog value) {
      copyOnWrite();
      instance.setDelete(value);
      return this;
      }
    /**
     * <code>DeleteAuditLog delete = 8;</code>
     */
    public Builder setDelete(
        tech.jalsafen.grpc_storage.DeleteAuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.setDelete(builderForValue.build());
      return this;
    }
    /**
     * <code>DeleteAuditLog delete = 8;</code>
     */
    public Builder mergeDelete(tech.jalsafen.grpc_storage.DeleteAuditLog value) {
      copyOnWrite();
      instance.mergeDelete(value);
      return this;
    }
    /**
     * <code>DeleteAuditLog delete = 8;</code>
     */
    public Builder clearDelete() {
      copyOnWrite();
      instance.clearDelete();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new tech.jalsafen.grpc_storage.AuditLog();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "log_",
            "logCase_",
            "timestamp_",
            "did_",
            "error_",
            tech.jalsafen.grpc_storage.GetAuditLog.class,
            tech.jalsafen.grpc_storage.PutAuditLog.class,
            tech.jalsafen.grpc_storage.ExistAuditLog.class,
            tech.jalsafen.grpc_storage.ListAuditLog.class,
            tech.jalsafen.grpc_storage.DeleteAuditLog.class,
          };
          java.lang.String info =
              "\u0000\b\u0001\u0000\u0001\b\b\u0000\u0000\u0000\u0001\t" +
              "\u0002\u0208\u0003\u0208\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000" +
              "\b<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<tech.jalsafen.grpc_storage.AuditLog> parser = PARSER;
        if (parser == null) {
          synchronized (tech.jalsafen.grpc_storage.AuditLog.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<tech.jalsafen.grpc_storage.AuditLog>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final tech.jalsafen.grpc_storage.AuditLog DEFAULT_INSTANCE;
  static {
    AuditLog defaultInstance = new AuditLog();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      AuditLog.class, defaultInstance);
  }

  public static tech.jalsafen.grpc_storage.AuditLog getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AuditLog> PARSER;

  public static com.google.protobuf.Parser<AuditLog> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

package tech.jalsafen.grpc_storage;

/**
 * Protobuf type {@code tech.jalsafen.grpc_storage.PutRequest}
 */
public  final class PutRequest extends
    com.google.protobuf.GeneratedMessageLite<
        PutRequest, PutRequest.Builder> implements
    // @@protoc_insertion_point(message_implements:tech.jalsafen.grpc_storage.PutRequest)
    PutRequestOrBuilder {
  private PutRequest() {
    bucket_ = "";
    key_ = "";
    body_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int BUCKET_FIELD_NUMBER = 1;
  private java.lang.String bucket_;
  /**
   * <code>string bucket = 1;</code>
   * @return The bucket.
   */
  @java.lang.Override
  public java.lang.String getBucket() {
    return bucket_;
  }
  /**
   * <code>string bucket = 1;</code>
   * @return The bytes for bucket.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBucketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(bucket_);
  }
  /**
   * <code>string bucket = 1;</code>
   * @param value The bucket to set.
   */
  private void setBucket(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    bucket_ = value;
  }
  /**
   * <code>string bucket = 1;</code>
   */
  private void clearBucket() {
    
    bucket_ = getDefaultInstance().getBucket();
  }
  /**
   * <code>string bucket = 1;</code>
   * @param value The bytes for bucket to set.
   */
  private void setBucketBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    bucket_ = value.toStringUtf8();
    
  }

  public static final int KEY_FIELD_NUMBER = 2;
  private java.lang.String key_;
  /**
   * <code>string key = 2;</code>
   * @return The key.
   */
  @java.lang.Override
  public java.lang.String getKey() {
    return key_;
  }
  /**
   * <code>string key = 2;</code>
   * @return The bytes for key.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getKeyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(key_);
  }
  /**
   * <code>string key = 2;</code>
   * @param value The key to set.
   */
  private void setKey(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    key_ = value;
  }
  /**
   * <code>string key = 2;</code>
   */
  private void clearKey() {
    
    key_ = getDefaultInstance().getKey();
  }
  /**
   * <code>string key = 2;</code>
   * @param value The bytes for key to set.
   */
  private void setKeyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    key_ = value.toStringUtf8();
    
  }

  public static final int BODY_FIELD_NUMBER = 3;
  private com.google.protobuf.ByteString body_;
  /**
   * <code>bytes body = 3;</code>
   * @return The body.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getBody() {
    return body_;
  }
  /**
   * <code>bytes body = 3;</code>
   * @param value The body to set.
   */
  private void setBody(com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    body_ = value;
  }
  /**
   * <code>bytes body = 3;</code>
   */
  private void clearBody() {
    
    body_ = getDefaultInstance().getBody();
  }

  public static final int AUTH_FIELD_NUMBER = 4;
  private tech.jalsafen.grpc_storage.DidAuth auth_;
  /**
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
   */
  @java.lang.Override
  public boolean hasAuth() {
    return auth_ != null;
  }
  /**
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.DidAuth getAuth() {
    return auth_ == null ? tech.jalsafen.grpc_storage.DidAuth.getDefaultInstance() : auth_;
  }
  /**
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
   */
  private void setAuth(tech.jalsafen.grpc_storage.DidAuth value) {
    value.getClass();
  auth_ = value;
    
    }
  /**
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeAuth(tech.jalsafen.grpc_storage.DidAuth value) {
    value.getClass();
  if (auth_ != null &&
        auth_ != tech.jalsafen.grpc_storage.DidAuth.getDefaultInstance()) {
      auth_ =
        tech.jalsafen.grpc_storage.DidAuth.newBuilder(auth_).mergeFrom(value).buildPartial();
    } else {
      auth_ = value;
    }
    
  }
  /**
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
   */
  private void clearAuth() {  auth_ = null;
    
  }

  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.PutRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(tech.jalsafen.grpc_storage.PutRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code tech.jalsafen.grpc_storage.PutRequest}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        tech.jalsafen.grpc_storage.PutRequest, Builder> implements
      // @@protoc_insertion_point(builder_implements:tech.jalsafen.grpc_storage.PutRequest)
      tech.jalsafen.grpc_storage.PutRequestOrBuilder {
    // Construct using tech.jalsafen.grpc_storage.PutRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string bucket = 1;</code>
     * @return The bucket.
     */
    @java.lang.Override
    public java.lang.String getBucket() {
      return instance.getBucket();
    }
    /**
     * <code>string bucket = 1;</code>
     * @return The bytes for bucket.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getBucketBytes() {
      return instance.getBucketBytes();
    }
    /**
     * <code>string bucket = 1;</code>
     * @param value The bucket to set.
     * @return This builder for chaining.
     */
    public Builder setBucket(
        java.lang.String value) {
      copyOnWrite();
      instance.setBucket(value);
      return this;
    }
    /**
     * <code>string bucket = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearBucket() {
      copyOnWrite();
      instance.clearBucket();
      return this;
    }
    /**
     * <code>string bucket = 1;</code>
     * @param value The bytes for bucket to set.
     * @return This builder for chaining.
     */
    public Builder setBucketBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setBucketBytes(value);
      return this;
    }

    /**
     * <code>string key = 2;</code>
     * @return The key.
     */
    @java.lang.Override
    public java.lang.String getKey() {
      return instance.getKey();
    }
    /**
     * <code>string key = 2;</code>
     * @return The bytes for key.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getKeyBytes() {
      return instance.getKeyBytes();
    }
    /**
     * <code>string key = 2;</code>
     * @param value The key to set.
     * @return This builder for chaining.
     */
    public Builder setKey(
        java.lang.String value) {
      copyOnWrite();
      instance.setKey(value);
      return this;
    }
    /**
     * <code>string key = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearKey() {
      copyOnWrite();
      instance.clearKey();
      return this;
    }
    /**
     * <code>string key = 2;</code>
     * @param value The bytes for key to set.
     * @return This builder for chaining.
     */
    public Builder setKeyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setKeyBytes(value);
      return this;
    }

    /**
     * <code>bytes body = 3;</code>
     * @return The body.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getBody() {
      return instance.getBody();
    }
    /**
     * <code>bytes body = 3;</code>
     * @param value The body to set.
     * @return This builder for chaining.
     */
    public Builder setBody(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setBody(value);
      return this;
    }
    /**
     * <code>bytes body = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearBody() {
      copyOnWrite();
      instance.clearBody();
      return this;
    }

    /**
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
     */
    @java.lang.Override
    public boolean hasAuth() {
      return instance.hasAuth();
    }
    /**
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.DidAuth getAuth() {
      return instance.getAuth();
    }
    /**
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
     */
    public Builder setAuth(tech.jalsafen.grpc_storage.DidAuth value) {
      copyOnWrite();
      instance.setAuth(value);
      return this;
      }
    /**
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
     */
    public Builder setAuth(
        tech.jalsafen.grpc_storage.DidAuth.Builder builderForValue) {
      copyOnWrite();
      instance.setAuth(builderForValue.build());
      return this;
    }
    /**
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
     */
    public Builder mergeAuth(tech.jalsafen.grpc_storage.DidAuth value) {
      copyOnWrite();
      instance.mergeAuth(value);
      return this;
    }
    /**
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 4;</code>
     */
    public Builder clearAuth() {  copyOnWrite();
      instance.clearAuth();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:tech.jalsafen.grpc_storage.PutRequest)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new tech.jalsafen.grpc_storage.PutRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bucket_",
            "key_",
            "body_",
            "auth_",
          };
          java.lang.String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\n\u0004\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<tech.jalsafen.grpc_storage.PutRequest> parser = PARSER;
        if (parser == null) {
          synchronized (tech.jalsafen.grpc_storage.PutRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<tech.jalsafen.grpc_storage.PutRequest>(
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


  // @@protoc_insertion_point(class_scope:tech.jalsafen.grpc_storage.PutRequest)
  private static final tech.jalsafen.grpc_storage.PutRequest DEFAULT_INSTANCE;
  static {
    PutRequest defaultInstance = new PutRequest();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PutRequest.class, defaultInstance);
  }

  public static tech.jalsafen.grpc_storage.PutRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PutRequest> PARSER;

  public static com.google.protobuf.Parser<PutRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}


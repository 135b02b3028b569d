package tech.jalsafen.grpc_storage;

public final class ListRequest extends
    com.google.protobuf.GeneratedMessageLite<
        ListRequest, ListRequest.Builder> implements
    // @@protoc_insertion_point(message_implements:tech.jalsafen.grpc_storage.ListRequest)
    ListRequestOrBuilder {
  private ListRequest() {
    bucket_ = "";
    storageClass_ = "";
    prefix_ = "";
    marker_ = "";
  }
  public static final int BUCKET_FIELD_NUMBER = 1;
  private java.lang.String bucket_;
  /**
   * <pre>
   * bucket to be traversed for object(s)
   * </pre>
   *
   * <code>string bucket = 1;</code>
   * @return The bucket.
   */
  @java.lang.Override
  public java.lang.String getBucket() {
    return bucket_;
  }
  /**
   * <pre>
   * bucket to be traversed for object(s)
   * </pre>
   *
   * <code>string bucket = 1;</code>
   * @return The bytes for bucket.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getBucketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(bucket_);
  }
  /**
   * <pre>
   * bucket to be traversed for object(s)
   * </pre>
   *
   * <code>string bucket = 1;</code>
   * @param value The bucket to set.
   */
  private void setBucket(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    bucket_ = value;
  }
  /**
   * <pre>
   * bucket to be traversed for object(s)
   * </pre>
   *
   * <code>string bucket = 1;</code>
   */
  private void clearBucket() {

    bucket_ = getDefaultInstance().getBucket();
  }
  /**
   * <pre>
   * bucket to be traversed for object(s)
   * </pre>
   *
   * <code>string bucket = 1;</code>
   * @param value The bytes for bucket to set.
   */
  private void setBucketBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    bucket_ = value.toStringUtf8();

  }

  public static final int STORAGECLASS_FIELD_NUMBER = 2;
  private java.lang.String storageClass_;
  /**
   * <code>string storageClass = 2;</code>
   * @return The storageClass.
   */
  @java.lang.Override
  public java.lang.String getStorageClass() {
    return storageClass_;
  }
  /**
   * <code>string storageClass = 2;</code>
   * @return The bytes for storageClass.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getStorageClassBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(storageClass_);
  }
  /**
   * <code>string storageClass = 2;</code>
   * @param value The storageClass to set.
   */
  private void setStorageClass(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    storageClass_ = value;
  }
  /**
   * <code>string storageClass = 2;</code>
   */
  private void clearStorageClass() {

    storageClass_ = getDefaultInstance().getStorageClass();
  }
  /**
   * <code>string storageClass = 2;</code>
   * @param value The bytes for storageClass to set.
   */
  private void setStorageClassBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    storageClass_ = value.toStringUtf8();

  }

  public static final int PREFIX_FIELD_NUMBER = 3;
  private java.lang.String prefix_;
  /**
   * <pre>
   * prefix that determines the objectKey scan
   * </pre>
   *
   * <code>string prefix = 3;</code>
   * @return The prefix.
   */
  @java.lang.Override
  public java.lang.String getPrefix() {
    return prefix_;
  }
  /**
   * <pre>
   * prefix that determines the objectKey scan
   * </pre>
   *
   * <code>string prefix = 3;</code>
   * @return The bytes for prefix.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPrefixBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(prefix_);
  }
  /**
   * <pre>
   * prefix that determines the objectKey scan
   * </pre>
   *
   * <code>string prefix = 3;</code>
   * @param value The prefix to set.
   */
  private void setPrefix(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    prefix_ = value;
  }
  /**
   * <pre>
   * prefix that determines the objectKey scan
   * </pre>
   *
   * <code>string prefix = 3;</code>
   */
  private void clearPrefix() {

    prefix_ = getDefaultInstance().getPrefix();
  }
  /**
   * <pre>
   * prefix that determines the objectKey scan
   * </pre>
   *
   * <code>string prefix = 3;</code>
   * @param value The bytes for prefix to set.
   */
  private void setPrefixBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    prefix_ = value.toStringUtf8();

  }

  public static final int MARKER_FIELD_NUMBER = 4;
  private java.lang.String marker_;
  /**
   * <pre>
   * pagination marker
   * </pre>
   *
   * <code>string marker = 4;</code>
   * @return The marker.
   */
  @java.lang.Override
  public java.lang.String getMarker() {
    return marker_;
  }
  /**
   * <pre>
   * pagination marker
   * </pre>
   *
   * <code>string marker = 4;</code>
   * @return The bytes for marker.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarkerBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(marker_);
  }
  /**
   * <pre>
   * pagination marker
   * </pre>
   *
   * <code>string marker = 4;</code>
   * @param value The marker to set.
   */
  private void setMarker(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    marker_ = value;
  }
  /**
   * <pre>
   * pagination marker
   * </pre>
   *
   * <code>string marker = 4;</code>
   */
  private void clearMarker() {

    marker_ = getDefaultInstance().getMarker();
  }
  /**
   * <pre>
   * pagination marker
   * </pre>
   *
   * <code>string marker = 4;</code>
   * @param value The bytes for marker to set.
   */
  private void setMarkerBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    marker_ = value.toStringUtf8();

  }

  public static final int MAXSIZE_FIELD_NUMBER = 5;
  private long maxSize_;
  /**
   * <code>int64 maxSize = 5;</code>
   * @return The maxSize.
   */
  @java.lang.Override
  public long getMaxSize() {
    return maxSize_;
  }
  /**
   * <code>int64 maxSize = 5;</code>
   * @param value The maxSize to set.
   */
  private void setMaxSize(long value) {

    maxSize_ = value;
  }
  /**
   * <code>int64 maxSize = 5;</code>
   */
  private void clearMaxSize() {

    maxSize_ = 0L;
  }

  public static final int AUTH_FIELD_NUMBER = 6;
  private tech.jalsafen.grpc_storage.DidAuth auth_;
  /**
   * <pre>
   * auth embedding
   * </pre>
   *
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
   */
  @java.lang.Override
  public boolean hasAuth() {
    return auth_ != null;
  }
  /**
   * <pre>
   * auth embedding
   * </pre>
   *
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.DidAuth getAuth() {
    return auth_ == null ? tech.jalsafen.grpc_storage.DidAuth.getDefaultInstance() : auth_;
  }
  /**
   * <pre>
   * auth embedding
   * </pre>
   *
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
   */
  private void setAuth(tech.jalsafen.grpc_storage.DidAuth value) {
    value.getClass();
  auth_ = value;
    
    }
  /**
   * <pre>
   * auth embedding
   * </pre>
   *
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
   */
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
   * <pre>
   * auth embedding
   * </pre>
   *
   * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
   */
  private void clearAuth() {  auth_ = null;
    
  }

  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.ListRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(tech.jalsafen.grpc_storage.ListRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code tech.jalsafen.grpc_storage.ListRequest}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        tech.jalsafen.grpc_storage.ListRequest, Builder> implements
      // @@protoc_insertion_point(builder_implements:tech.jalsafen.grpc_storage.ListRequest)
      tech.jalsafen.grpc_storage.ListRequestOrBuilder {
    // Construct using ListRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * bucket to be traversed for object(s)
     * </pre>
     *
     * <code>string bucket = 1;</code>
     * @return The bucket.
     */
    @java.lang.Override
    public java.lang.String getBucket() {
      return instance.getBucket();
    }
    /**
     * <pre>
     * bucket to be traversed for object(s)
     * </pre>
     *
     * <code>string bucket = 1;</code>
     * @return The bytes for bucket.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getBucketBytes() {
      return instance.getBucketBytes();
    }
    /**
     * <pre>
     * bucket to be traversed for object(s)
     * </pre>
     *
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
     * <pre>
     * bucket to be traversed for object(s)
     * </pre>
     *
     * <code>string bucket = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearBucket() {
      copyOnWrite();
      instance.clearBucket();
      return this;
    }
    /**
     * <pre>
     * bucket to be traversed for object(s)
     * </pre>
     *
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
     * <code>string storageClass = 2;</code>
     * @return The storageClass.
     */
    @java.lang.Override
    public java.lang.String getStorageClass() {
      return instance.getStorageClass();
    }
    /**
     * <code>string storageClass = 2;</code>
     * @return The bytes for storageClass.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStorageClassBytes() {
      return instance.getStorageClassBytes();
    }
    /**
     * <code>string storageClass = 2;</code>
     * @param value The storageClass to set.
     * @return This builder for chaining.
     */
    public Builder setStorageClass(
        java.lang.String value) {
      copyOnWrite();
      instance.setStorageClass(value);
      return this;
    }
    /**
     * <code>string storageClass = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearStorageClass() {
      copyOnWrite();
      instance.clearStorageClass();
      return this;
    }
    /**
     * <code>string storageClass = 2;</code>
     * @param value The bytes for storageClass to set.
     * @return This builder for chaining.
     */
    public Builder setStorageClassBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStorageClassBytes(value);
      return this;
    }

    /**
     * <pre>
     * prefix that determines the objectKey scan
     * </pre>
     *
     * <code>string prefix = 3;</code>
     * @return The prefix.
     */
    @java.lang.Override
    public java.lang.String getPrefix() {
      return instance.getPrefix();
    }
    /**
     * <pre>
     * prefix that determines the objectKey scan
     * </pre>
     *
     * <code>string prefix = 3;</code>
     * @return The bytes for prefix.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPrefixBytes() {
      return instance.getPrefixBytes();
    }
    /**
     * <pre>
     * prefix that determines the objectKey scan
     * </pre>
     *
     * <code>string prefix = 3;</code>
     * @param value The prefix to set.
     * @return This builder for chaining.
     */
    public Builder setPrefix(
        java.lang.String value) {
      copyOnWrite();
      instance.setPrefix(value);
      return this;
    }
    /**
     * <pre>
     * prefix that determines the objectKey scan
     * </pre>
     *
     * <code>string prefix = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearPrefix() {
      copyOnWrite();
      instance.clearPrefix();
      return this;
    }
    /**
     * <pre>
     * prefix that determines the objectKey scan
     * </pre>
     *
     * <code>string prefix = 3;</code>
     * @param value The bytes for prefix to set.
     * @return This builder for chaining.
     */
    public Builder setPrefixBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPrefixBytes(value);
      return this;
    }

    /**
     * <pre>
     * pagination marker
     * </pre>
     *
     * <code>string marker = 4;</code>
     * @return The marker.
     */
    @java.lang.Override
    public java.lang.String getMarker() {
      return instance.getMarker();
    }
    /**
     * <pre>
     * pagination marker
     * </pre>
     *
     * <code>string marker = 4;</code>
     * @return The bytes for marker.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarkerBytes() {
      return instance.getMarkerBytes();
    }
    /**
     * <pre>
     * pagination marker
     * </pre>
     *
     * <code>string marker = 4;</code>
     * @param value The marker to set.
     * @return This builder for chaining.
     */
    public Builder setMarker(
        java.lang.String value) {
      copyOnWrite();
      instance.setMarker(value);
      return this;
    }
    /**
     * <pre>
     * pagination marker
     * </pre>
     *
     * <code>string marker = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarker() {
      copyOnWrite();
      instance.clearMarker();
      return this;
    }
    /**
     * <pre>
     * pagination marker
     * </pre>
     *
     * <code>string marker = 4;</code>
     * @param value The bytes for marker to set.
     * @return This builder for chaining.
     */
    public Builder setMarkerBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarkerBytes(value);
      return this;
    }

    /**
     * <code>int64 maxSize = 5;</code>
     * @return The maxSize.
     */
    @java.lang.Override
    public long getMaxSize() {
      return instance.getMaxSize();
    }
    /**
     * <code>int64 maxSize = 5;</code>
     * @param value The maxSize to set.
     * @return This builder for chaining.
     */
    public Builder setMaxSize(long value) {
      copyOnWrite();
      instance.setMaxSize(value);
      return this;
    }
    /**
     * <code>int64 maxSize = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearMaxSize() {
      copyOnWrite();
      instance.clearMaxSize();
      return this;
    }

    /**
     * <pre>
     * auth embedding
     * </pre>
     *
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
     */
    @java.lang.Override
    public boolean hasAuth() {
      return instance.hasAuth();
    }
    /**
     * <pre>
     * auth embedding
     * </pre>
     *
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.DidAuth getAuth() {
      return instance.getAuth();
    }
    /**
     * <pre>
     * auth embedding
     * </pre>
     *
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
     */
    public Builder setAuth(tech.jalsafen.grpc_storage.DidAuth value) {
      copyOnWrite();
      instance.setAuth(value);
      return this;
      }
    /**
     * <pre>
     * auth embedding
     * </pre>
     *
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
     */
    public Builder setAuth(
        tech.jalsafen.grpc_storage.DidAuth.Builder builderForValue) {
      copyOnWrite();
      instance.setAuth(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * auth embedding
     * </pre>
     *
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
     */
    public Builder mergeAuth(tech.jalsafen.grpc_storage.DidAuth value) {
      copyOnWrite();
      instance.mergeAuth(value);
      return this;
    }
    /**
     * <pre>
     * auth embedding
     * </pre>
     *
     * <code>.tech.jalsafen.grpc_storage.DidAuth auth = 6;</code>
     */
    public Builder clearAuth() {  copyOnWrite();
      instance.clearAuth();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:tech.jalsafen.grpc_storage.ListRequest)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new tech.jalsafen.grpc_storage.ListRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bucket_",
            "storageClass_",
            "prefix_",
            "marker_",
            "maxSize_",
            "auth_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u0208\u0005\u0002\u0006\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<tech.jalsafen.grpc_storage.ListRequest> parser = PARSER;
        if (parser == null) {
          synchronized (tech.jalsafen.grpc_storage.ListRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<tech.jalsafen.grpc_storage.ListRequest>(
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


  // @@protoc_insertion_point(class_scope:tech.jalsafen.grpc_storage.ListRequest)
  private static final tech.jalsafen.grpc_storage.ListRequest DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = new ListRequest();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ListRequest.class, DEFAULT_INSTANCE);
  }

  public static tech.jalsafen.grpc_storage.ListRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ListRequest> PARSER;

  public static com.google.protobuf.Parser<ListRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

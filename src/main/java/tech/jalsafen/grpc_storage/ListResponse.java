package tech.jalsafen.grpc_storage;

public final class ListResponse extends
    com.google.protobuf.GeneratedMessageLite<
        ListResponse, ListResponse.Builder> implements
    // @@protoc_insertion_point(message_implements:tech.jalsafen.grpc_storage.ListResponse)
    ListResponseOrBuilder {
  private ListResponse() {
    objects_ = emptyProtobufList();
    nextMarker_ = "";
  }
  public static final int OBJECTS_FIELD_NUMBER = 1;
  private com.google.protobuf.Internal.ProtobufList<tech.jalsafen.grpc_storage.ObjectInfo> objects_;
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  @java.lang.Override
  public java.util.List<tech.jalsafen.grpc_storage.ObjectInfo> getObjectsList() {
    return objects_;
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  public java.util.List<? extends tech.jalsafen.grpc_storage.ObjectInfoOrBuilder>
      getObjectsOrBuilderList() {
    return objects_;
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  @java.lang.Override
  public int getObjectsCount() {
    return objects_.size();
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  @java.lang.Override
  public tech.jalsafen.grpc_storage.ObjectInfo getObjects(int index) {
    return objects_.get(index);
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  public tech.jalsafen.grpc_storage.ObjectInfoOrBuilder getObjectsOrBuilder(
      int index) {
    return objects_.get(index);
  }
  private void ensureObjectsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<tech.jalsafen.grpc_storage.ObjectInfo> tmp = objects_;
    if (!tmp.isModifiable()) {
      objects_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  private void setObjects(
      int index, tech.jalsafen.grpc_storage.ObjectInfo value) {
    value.getClass();
  ensureObjectsIsMutable();
    objects_.set(index, value);
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  private void addObjects(tech.jalsafen.grpc_storage.ObjectInfo value) {
    value.getClass();
  ensureObjectsIsMutable();
    objects_.add(value);
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  private void addObjects(
      int index, tech.jalsafen.grpc_storage.ObjectInfo value) {
    value.getClass();
  ensureObjectsIsMutable();
    objects_.add(index, value);
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  private void addAllObjects(
      java.lang.Iterable<? extends tech.jalsafen.grpc_storage.ObjectInfo> values) {
    ensureObjectsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, objects_);
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  private void clearObjects() {
    objects_ = emptyProtobufList();
  }
  /**
   * <pre>
   * listed objects
   * </pre>
   *
   * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
   */
  private void removeObjects(int index) {
    ensureObjectsIsMutable();
    objects_.remove(index);
  }

  public static final int NEXTMARKER_FIELD_NUMBER = 2;
  private java.lang.String nextMarker_;
  /**
   * <pre>
   * marker for the next list operation
   * </pre>
   *
   * <code>string nextMarker = 2;</code>
   * @return The nextMarker.
   */
  @java.lang.Override
  public java.lang.String getNextMarker() {
    return nextMarker_;
  }
  /**
   * <pre>
   * marker for the next list operation
   * </pre>
   *
   * <code>string nextMarker = 2;</code>
   * @return The bytes for nextMarker.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getNextMarkerBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(nextMarker_);
  }
  /**
   * <pre>
   * marker for the next list operation
   * </pre>
   *
   * <code>string nextMarker = 2;</code>
   * @param value The nextMarker to set.
   */
  private void setNextMarker(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    nextMarker_ = value;
  }
  /**
   * <pre>
   * marker for the next list operation
   * </pre>
   *
   * <code>string nextMarker = 2;</code>
   */
  private void clearNextMarker() {

    nextMarker_ = getDefaultInstance().getNextMarker();
  }
  /**
   * <pre>
   * marker for the next list operation
   * </pre>
   *
   * <code>string nextMarker = 2;</code>
   * @param value The bytes for nextMarker to set.
   */
  private void setNextMarkerBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    nextMarker_ = value.toStringUtf8();

  }

  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static tech.jalsafen.grpc_storage.ListResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(tech.jalsafen.grpc_storage.ListResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code tech.jalsafen.grpc_storage.ListResponse}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        tech.jalsafen.grpc_storage.ListResponse, Builder> implements
      // @@protoc_insertion_point(builder_implements:tech.jalsafen.grpc_storage.ListResponse)
      tech.jalsafen.grpc_storage.ListResponseOrBuilder {
    // Construct using ListResponse.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    @java.lang.Override
    public java.util.List<tech.jalsafen.grpc_storage.ObjectInfo> getObjectsList() {
      return java.util.Collections.unmodifiableList(
          instance.getObjectsList());
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    @java.lang.Override
    public int getObjectsCount() {
      return instance.getObjectsCount();
    }/**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    @java.lang.Override
    public tech.jalsafen.grpc_storage.ObjectInfo getObjects(int index) {
      return instance.getObjects(index);
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder setObjects(
        int index, tech.jalsafen.grpc_storage.ObjectInfo value) {
      copyOnWrite();
      instance.setObjects(index, value);
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder setObjects(
        int index, tech.jalsafen.grpc_storage.ObjectInfo.Builder builderForValue) {
      copyOnWrite();
      instance.setObjects(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder addObjects(tech.jalsafen.grpc_storage.ObjectInfo value) {
      copyOnWrite();
      instance.addObjects(value);
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder addObjects(
        int index, tech.jalsafen.grpc_storage.ObjectInfo value) {
      copyOnWrite();
      instance.addObjects(index, value);
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder addObjects(
        tech.jalsafen.grpc_storage.ObjectInfo.Builder builderForValue) {
      copyOnWrite();
      instance.addObjects(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder addObjects(
        int index, tech.jalsafen.grpc_storage.ObjectInfo.Builder builderForValue) {
      copyOnWrite();
      instance.addObjects(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder addAllObjects(
        java.lang.Iterable<? extends tech.jalsafen.grpc_storage.ObjectInfo> values) {
      copyOnWrite();
      instance.addAllObjects(values);
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder clearObjects() {
      copyOnWrite();
      instance.clearObjects();
      return this;
    }
    /**
     * <pre>
     * listed objects
     * </pre>
     *
     * <code>repeated .tech.jalsafen.grpc_storage.ObjectInfo objects = 1;</code>
     */
    public Builder removeObjects(int index) {
      copyOnWrite();
      instance.removeObjects(index);
      return this;
    }

    /**
     * <pre>
     * marker for the next list operation
     * </pre>
     *
     * <code>string nextMarker = 2;</code>
     * @return The nextMarker.
     */
    @java.lang.Override
    public java.lang.String getNextMarker() {
      return instance.getNextMarker();
    }
    /**
     * <pre>
     * marker for the next list operation
     * </pre>
     *
     * <code>string nextMarker = 2;</code>
     * @return The bytes for nextMarker.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNextMarkerBytes() {
      return instance.getNextMarkerBytes();
    }
    /**
     * <pre>
     * marker for the next list operation
     * </pre>
     *
     * <code>string nextMarker = 2;</code>
     * @param value The nextMarker to set.
     * @return This builder for chaining.
     */
    public Builder setNextMarker(
        java.lang.String value) {
      copyOnWrite();
      instance.setNextMarker(value);
      return this;
    }
    /**
     * <pre>
     * marker for the next list operation
     * </pre>
     *
     * <code>string nextMarker = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearNextMarker() {
      copyOnWrite();
      instance.clearNextMarker();
      return this;
    }
    /**
     * <pre>
     * marker for the next list operation
     * </pre>
     *
     * <code>string nextMarker = 2;</code>
     * @param value The bytes for nextMarker to set.
     * @return This builder for chaining.
     */
    public Builder setNextMarkerBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNextMarkerBytes(value);
      return this;
    }

    // @@protoc_insertion_point(builder_scope:tech.jalsafen.grpc_storage.ListResponse)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new tech.jalsafen.grpc_storage.ListResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "objects_",
            tech.jalsafen.grpc_storage.ObjectInfo.class,
            "nextMarker_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u001b\u0002" +
              "\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<tech.jalsafen.grpc_storage.ListResponse> parser = PARSER;
        if (parser == null) {
          synchronized (tech.jalsafen.grpc_storage.ListResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<tech.jalsafen.grpc_storage.ListResponse>(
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


  // @@protoc_insertion_point(class_scope:tech.jalsafen.grpc_storage.ListResponse)
  private static final tech.jalsafen.grpc_storage.ListResponse DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = new ListResponse();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ListResponse.class, DEFAULT_INSTANCE);
  }

  public static tech.jalsafen.grpc_storage.ListResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ListResponse> PARSER;

  public static com.google.protobuf.Parser<ListResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

package tech.jalsafen.grpc_storage;

import com.google.protobuf.GeneratedMessageLite;

public final class AuditLogsResponse extends
    GeneratedMessageLite<
        AuditLogsResponse, AuditLogsResponse.Builder> implements
    // @@protoc_insertion_point(message_implements:tech.jalsafen.grpc_storage.AuditLogsResponse)
    AuditLogsResponseOrBuilder {
  private AuditLogsResponse() {
    logs_ = emptyProtobufList();
  }
  public static final int LOGS_FIELD_NUMBER = 1;
  private com.google.protobuf.Internal.ProtobufList<AuditLog> logs_;
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  @java.lang.Override
  public java.util.List<AuditLog> getLogsList() {
    return logs_;
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  public java.util.List<? extends AuditLogOrBuilder>
      getLogsOrBuilderList() {
    return logs_;
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  @java.lang.Override
  public int getLogsCount() {
    return logs_.size();
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  @java.lang.Override
  public AuditLog getLogs(int index) {
    return logs_.get(index);
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  public AuditLogOrBuilder getLogsOrBuilder(
      int index) {
    return logs_.get(index);
  }
  private void ensureLogsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<AuditLog> tmp = logs_;
    if (!tmp.isModifiable()) {
      logs_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  private void setLogs(
      int index, AuditLog value) {
    value.getClass();
  ensureLogsIsMutable();
  logs_.set(index, value);
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  private void addLogs(AuditLog value) {
    value.getClass();
  ensureLogsIsMutable();
  logs_.add(value);
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  private void addLogs(
      int index, AuditLog value) {
    value.getClass();
  ensureLogsIsMutable();
  logs_.add(index, value);
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  private void addAllLogs(
      java.lang.Iterable<? extends AuditLog> values) {
    ensureLogsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, logs_);
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  private void clearLogs() {
    logs_ = emptyProtobufList();
  }
  /**
   * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
   */
  private void removeLogs(int index) {
    ensureLogsIsMutable();
    logs_.remove(index);
  }

  public static AuditLogsResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AuditLogsResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AuditLogsResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AuditLogsResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AuditLogsResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AuditLogsResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AuditLogsResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AuditLogsResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AuditLogsResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AuditLogsResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AuditLogsResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AuditLogsResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(tech.jalsafen.grpc_storage.AuditLogsResponse prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code tech.jalsafen.grpc_storage.AuditLogsResponse}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        tech.jalsafen.grpc_storage.AuditLogsResponse, Builder> implements
      // @@protoc_insertion_point(builder_implements:tech.jalsafen.grpc_storage.AuditLogsResponse)
      tech.jalsafen.grpc_storage.AuditLogsResponseOrBuilder {
    // Construct using tech.jalsafen.grpc_storage.AuditLogsResponse.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    @java.lang.Override
    public java.util.List<AuditLog> getLogsList() {
      return java.util.Collections.unmodifiableList(
          instance.getLogsList());
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    @java.lang.Override
    public int getLogsCount() {
      return instance.getLogsCount();
    }/**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    @java.lang.Override
    public AuditLog getLogs(int index) {
      return instance.getLogs(index);
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder setLogs(
        int index, AuditLog value) {
      copyOnWrite();
      instance.setLogs(index, value);
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder setLogs(
        int index, AuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.setLogs(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder addLogs(AuditLog value) {
      copyOnWrite();
      instance.addLogs(value);
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder addLogs(
        int index, AuditLog value) {
      copyOnWrite();
      instance.addLogs(index, value);
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder addLogs(
        AuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.addLogs(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder addLogs(
        int index, AuditLog.Builder builderForValue) {
      copyOnWrite();
      instance.addLogs(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder addAllLogs(
        java.lang.Iterable<? extends AuditLog> values) {
      copyOnWrite();
      instance.addAllLogs(values);
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder clearLogs() {
      copyOnWrite();
      instance.clearLogs();
      return this;
    }
    /**
     * <code>repeated .tech.jalsafen.grpc_storage.AuditLog logs = 1;</code>
     */
    public Builder removeLogs(int index) {
      copyOnWrite();
      instance.removeLogs(index);
      return this;
    }

    // @@protoc_insertion_point(builder_scope:tech.jalsafen.grpc_storage.AuditLogsResponse)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new tech.jalsafen.grpc_storage.AuditLogsResponse();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "logs_",
            AuditLog.class,
          };
          // Encoded field layout for the lite runtime
          java.lang.String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<tech.jalsafen.grpc_storage.AuditLogsResponse> parser = PARSER;
        if (parser == null) {
          synchronized (tech.jalsafen.grpc_storage.AuditLogsResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<tech.jalsafen.grpc_storage.AuditLogsResponse>(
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


  // @@protoc_insertion_point(class_scope:tech.jalsafen.grpc_storage.AuditLogsResponse)
  private static final tech.jalsafen.grpc_storage.AuditLogsResponse DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    AuditLogsResponse defaultInstance = new AuditLogsResponse();;
    GeneratedMessageLite.registerDefaultInstance(AuditLogsResponse.class, defaultInstance)
    ;
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static AuditLogsResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AuditLogsResponse> PARSER;

  public static com.google.protobuf.Parser<AuditLogsResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

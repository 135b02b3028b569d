package tech.jalsafen.grpc_storage;

import com.google.protobuf.GeneratedMessageLite;

public final class AuditLogsRequest extends
    GeneratedMessageLite<
        AuditLogsRequest, AuditLogsRequest.Builder> implements
    // @@protoc_insertion_point(message_implements:tech.jalsafen.grpc_storage.AuditLogsRequest)
    AuditLogsRequestOrBuilder {
  private AuditLogsRequest() {
  }
  public static final int AUTH_FIELD_NUMBER = 1;
  private DidAuth auth_;
  /**
   * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
   */
  @java.lang.Override
  public boolean hasAuth() {
    return auth_ != null;
  }
  /**
   * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
   */
  @java.lang.Override
  public DidAuth getAuth() {
    return auth_ == null ? DidAuth.getDefaultInstance() : auth_;
  }
  /**
   * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
   */
  private void setAuth(DidAuth value) {
    value.getClass();
  auth_ = value;
    }
  /**
   * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
   */
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeAuth(DidAuth value) {
    value.getClass();
  if (auth_ != null &&
        auth_ != DidAuth.getDefaultInstance()) {
      auth_ =
        DidAuth.newBuilder(auth_).mergeFrom(value).buildPartial();
    } else {
      auth_ = value;
    }

  }
  /**
   * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
   */
  private void clearAuth() {  auth_ = null;
  
    }

  public static final int RESERVE_FIELD_NUMBER = 2;
  private boolean reserve_;
  /**
   * <code>bool reserve = 2;</code>
   */
  @java.lang.Override
  public boolean getReserve() {
    return reserve_;
  }
  /**
   * <code>bool reserve = 2;</code>
   */
  private void setReserve(boolean value) {
    
    reserve_ = value;
  }
  /**
   * <code>bool reserve = 2;</code>
   */
  private void clearReserve() {
    
    reserve_ = false;
  }

  public static AuditLogsRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AuditLogsRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AuditLogsRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AuditLogsRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AuditLogsRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static AuditLogsRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AuditLogsRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AuditLogsRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AuditLogsRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AuditLogsRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AuditLogsRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AuditLogsRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(tech.jalsafen.grpc_storage.AuditLogsRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code tech.jalsafen.grpc_storage.AuditLogsRequest}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        tech.jalsafen.grpc_storage.AuditLogsRequest, Builder> implements
      // @@protoc_insertion_point(builder_implements:tech.jalsafen.grpc_storage.AuditLogsRequest)
      tech.jalsafen.grpc_storage.AuditLogsRequestOrBuilder {
    // Construct using tech.jalsafen.grpc_storage.AuditLogsRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
     */
    @java.lang.Override
    public boolean hasAuth() {
      return instance.hasAuth();
    }
    /**
     * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
     */
    @java.lang.Override
    public DidAuth getAuth() {
      return instance.getAuth();
    }
    /**
     * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
     */
    public Builder setAuth(DidAuth value) {
      copyOnWrite();
      instance.setAuth(value);
      return this;
      }
    /**
     * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
     */
    public Builder setAuth(
        DidAuth.Builder builderForValue) {
      copyOnWrite();
      instance.setAuth(builderForValue.build());
      return this;
    }
    /**
     * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
     */
    public Builder mergeAuth(DidAuth value) {
      copyOnWrite();
      instance.mergeAuth(value);
      return this;
    }
    /**
     * <code>.tech.jalsafen.base_msg.DidAuth auth = 1;</code>
     */
    public Builder clearAuth() {
      copyOnWrite();
      instance.clearAuth();
      return this;
    }

    /**
     * <code>bool reserve = 2;</code>
     */
    @java.lang.Override
    public boolean getReserve() {
      return instance.getReserve();
    }
    /**
     * <code>bool reserve = 2;</code>
     */
    public Builder setReserve(boolean value) {
      copyOnWrite();
      instance.setReserve(value);
      return this;
    }
    /**
     * <code>bool reserve = 2;</code>
     */
    public Builder clearReserve() {
      copyOnWrite();
      instance.clearReserve();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:tech.jalsafen.grpc_storage.AuditLogsRequest)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new tech.jalsafen.grpc_storage.AuditLogsRequest();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "auth_",
            "reserve_",
          };
          // Encoded field layout for the lite runtime
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<tech.jalsafen.grpc_storage.AuditLogsRequest> parser = PARSER;
        if (parser == null) {
          synchronized (tech.jalsafen.grpc_storage.AuditLogsRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<tech.jalsafen.grpc_storage.AuditLogsRequest>(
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


  // @@protoc_insertion_point(class_scope:tech.jalsafen.grpc_storage.AuditLogsRequest)
  private static final tech.jalsafen.grpc_storage.AuditLogsRequest DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    AuditLogsRequest defaultInstance = new AuditLogsRequest();;
    GeneratedMessageLite.registerDefaultInstance(AuditLogsRequest.class, defaultInstance)
    ;
    DEFAULT_INSTANCE = defaultInstance;
  }

  public static AuditLogsRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<AuditLogsRequest> PARSER;

  public static com.google.protobuf.Parser<AuditLogsRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

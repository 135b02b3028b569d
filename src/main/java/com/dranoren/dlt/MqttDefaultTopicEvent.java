package com.dranoren.dlt;

/**
 * Event for an MQTT topic handler: a package's default topics are to be subscribed.
 */
public class MqttDefaultTopicEvent {
}

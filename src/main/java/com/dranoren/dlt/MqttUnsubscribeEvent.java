package com.dranoren.dlt;

/**
 * Event for an MQTT topic handler: a package's topic subscriptions are to be dropped.
 */
public class MqttUnsubscribeEvent {
}

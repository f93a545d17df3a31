// Stand-in for the persistence type of IBM's MQTT client, which no registry serves; the app
// only names the type.
package com.ibm.mqtt;

public interface MqttPersistence {
}

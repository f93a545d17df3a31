#!/usr/bin/env python3
"""Stand-in for the device's UDP discovery answer (port 9083). Not the device's firmware.

The app (SmbFindServerTask) sends its token to the broadcast address of the phone's Wi-Fi network
on port 9083 and takes the reply "<token>&<device ip>". This answers on the loopback network only:
it listens on DISCOVERY_ADDR (default 127.255.255.255, the broadcast address of 127.0.0.0/8),
replies from DEVICE_HOST (default 127.0.0.1) with "<what it got>&<DEVICE_HOST>", and answers
loopback senders only.
"""
import os, socket

listen = os.environ.get("DISCOVERY_ADDR", "127.255.255.255")
host = os.environ.get("DEVICE_HOST", "127.0.0.1")
inbox = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
inbox.bind((listen, 9083))
outbox = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
outbox.bind((host, 0))
while True:
    data, sender = inbox.recvfrom(1024)
    if sender[0].startswith("127."):
        outbox.sendto(data + b"&" + host.encode(), sender)

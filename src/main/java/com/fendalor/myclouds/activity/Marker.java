package com.fendalor.myclouds.activity;

/**
 * Empty class that declares no fields or methods.
 */
class Marker {
}

// Stand-in for Google Tag Manager v3's Container: the service is not rebuilt.
package com.google.tagmanager;

public class Container {
}

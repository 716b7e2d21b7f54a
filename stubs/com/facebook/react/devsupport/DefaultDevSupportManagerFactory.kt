// Stand-in for React Native's DefaultDevSupportManagerFactory: makes the dev support manager (dev support is off in this app).
package com.facebook.react.devsupport

class DefaultDevSupportManagerFactory

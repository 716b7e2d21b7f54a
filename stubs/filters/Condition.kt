// Condition stands for Fresco's Predicate (the real class, joined by a typealias).
package filters

typealias Condition<T> = com.facebook.common.internal.Predicate<T>

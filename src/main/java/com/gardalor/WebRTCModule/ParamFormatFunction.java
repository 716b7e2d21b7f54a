/*
 * A Function whose behaviour is fixed by actionIndex at construction. The target must be the type
 * that index expects, or apply fails with ClassCastException.
 */
package com.gardalor.WebRTCModule;

import player.events.PlaylistLineMapper;

import results.MappedResult;

import java.util.Map;
import java.util.function.Function;

public final class ParamFormatFunction implements Function {
    public final Object target;
    public final int actionIndex;

    public ParamFormatFunction(int actionIndex, Object target) {
        this.actionIndex = actionIndex;
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object apply(Object input) {
        switch (actionIndex) {
            case 0:
                String key = (String) input;
                // Formats the input key as key=value; a key with no entry gives key=null, so "a"
                // with no mapping yields "a=null".
                return key + '=' + ((Map<String, String>) target).get(key);
            default:
                return (MappedResult) ((PlaylistLineMapper) target).invoke(input);
        }
    }
}

package com.google.android.exoplayer2;

import android.os.Bundle;
import android.util.JsonReader;

import app.checks.StateChecks;
import app.transport.DecoderFactory;
import components.ComponentContainer;
import components.ComponentFactory;
import encoders.DataEncoder;
import serialization.ReportJsonTransform;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public final class m2_2 implements Bundleable.Creator, ReportJsonTransform.ObjectParser, ComponentFactory {
  @Override
  public Object parse(JsonReader jr) throws IOException {
    DataEncoder kotlinClassHeader = ReportJsonTransform.ENCODER;
    Integer intVal = null;
    String nameStr = null;
    List frameList = null;
    // Keys may come in any order, and unknown keys are skipped.
    jr.beginObject();
    while (jr.hasNext()) {
      String readName = jr.nextName();
      switch (readName) {
        case "name":
          nameStr = jr.nextString();
          // The name field is only rejected here when it is present but reads as null.
          if (nameStr == null) {
            throw new NullPointerException("Null name");
          }
          break;
        case "importance":
          intVal = jr.nextInt();
          break;
        case "frames":
          frameList = ReportJsonTransform.parseArray(jr, new DecoderFactory());
          break;
        default:
          jr.skipValue();
          break;
      }
    }
    jr.endObject();
    // Missing fields are collected so one exception can name all of them.
    String missingProperties = "";
    if (nameStr == null) {
      missingProperties += " name";
    }
    if (intVal == null) {
      missingProperties += " importance";
    }
    if (frameList == null) {
      missingProperties = DecoderFactory.concat(missingProperties, " frames");
    }
    if (!missingProperties.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missingProperties));
    }
    // intVal is known to be non-null here, so the unboxing cannot throw.
    return new e7.q_2(nameStr, intVal.intValue(), frameList);
  }

  @Override
  public Object create(ComponentContainer container) {
    Set set = container.setOf(y7.d_2.class);
    // Lazily created shared instance, double-checked under the class lock.
    y7.c_2 instance = y7.c_2.b;
    if (instance == null) {
      synchronized (y7.c_2.class) {
        instance = y7.c_2.b;
        if (instance == null) {
          instance = new y7.c_2();
          y7.c_2.b = instance;
        }
      }
    }
    return new y7.b_2(set, instance);
  }

  @Override
  public Bundleable fromBundle(Bundle bundle) {
    // Requires the value under key 0 to be 2; an absent key reads as -1 and fails the check.
    StateChecks.checkArgument(bundle.getInt(n2_2.a(0), /* defaultValue= */ -1) == 2);
    int maxInitialBitrate = bundle.getInt(n2_2.a(1), /* defaultValue= */ 5);
    float maxVideoFrameRate = bundle.getFloat(n2_2.a(2), /* defaultValue= */ -1.0F);
    // A frame rate of -1 marks it as absent, so the constructor without a frame rate is used.
    return maxVideoFrameRate == -1.0F
        ? new n2_2(maxInitialBitrate)
        : new n2_2(maxVideoFrameRate, maxInitialBitrate);
  }
}

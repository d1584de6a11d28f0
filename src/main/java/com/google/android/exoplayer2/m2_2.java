/*
 * Groups three independent factory routines in one class. A JSON parser builds an e7.q_2 from
 * name, importance and frames. A component factory builds a y7.b_2 from the container's set of
 * y7.d_2 and one shared y7.c_2. A bundle creator restores an n2_2 star rating. The methods share
 * no fields of this class, and each works only from its argument.
 */
package com.google.android.exoplayer2;

import android.os.Bundle;
import android.util.JsonReader;

import app.checks.StateChecks;
import app.transport.DecoderFactory;
import components.ComponentContainer;
import components.ComponentFactory;
import serialization.ReportJsonTransform;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public final class m2_2 implements Bundleable.Creator, ReportJsonTransform.ObjectParser, ComponentFactory {
  @Override
  public Object parse(JsonReader reader) throws IOException {
    Integer importance = null;
    String name = null;
    List frames = null;
    // Keys may come in any order, and unknown keys are skipped with skipValue so the reader stays
    // positioned at the next name.
    reader.beginObject();
    while (reader.hasNext()) {
      String key = reader.nextName();
      switch (key) {
        case "name":
          name = reader.nextString();
          if (name == null) {
            throw new NullPointerException("Null name");
          }
          break;
        case "importance":
          importance = reader.nextInt();
          break;
        case "frames":
          frames = ReportJsonTransform.parseArray(reader, new DecoderFactory());
          break;
        default:
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    // Absent fields are collected before failing, so one exception names them all; for example,
    // missing name and importance gives "Missing required properties: name importance".
    String missingProperties = "";
    if (name == null) {
      missingProperties += " name";
    }
    if (importance == null) {
      missingProperties += " importance";
    }
    if (frames == null) {
      missingProperties = DecoderFactory.concat(missingProperties, " frames");
    }
    if (!missingProperties.isEmpty()) {
      throw new IllegalStateException("Missing required properties:".concat(missingProperties));
    }
    // importance is known to be non-null here, so the unboxing cannot throw.
    return new e7.q_2(name, importance.intValue(), frames);
  }

  @Override
  public Object create(ComponentContainer container) {
    // The set is read before the shared instance is obtained, and both go into the new y7.b_2.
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
    // The first key must hold 2 or checkArgument rejects the bundle; a missing key reads as -1 and
    // is rejected too.
    StateChecks.checkArgument(bundle.getInt(n2_2.a(0), /* defaultValue= */ -1) == 2);
    // A missing maximum falls back to 5 stars.
    int maxStars = bundle.getInt(n2_2.a(1), /* defaultValue= */ 5);
    float starRating = bundle.getFloat(n2_2.a(2), /* defaultValue= */ -1.0F);
    // A rating of -1 marks it as unrated, so the constructor without a rating is used.
    return starRating == -1.0F
        ? new n2_2(maxStars)
        : new n2_2(starRating, maxStars);
  }
}

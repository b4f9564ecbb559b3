/*
 * Function1 callback that cancels the captured CancellableTask whenever it is invoked, ignoring
 * the Throwable it receives, and returns Unit.
 */
package com.android.launcher3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CancelOnThrowable extends Lambda<Unit> implements Function1<Throwable, Unit> {

	public final CancellableTask job$inlined;

	public CancelOnThrowable(CancellableTask job) {
		super(1);
		this.job$inlined = job;
	}

	@Override
	public Unit invoke(Throwable cause) {
		this.job$inlined.cancel();
		return Unit.INSTANCE;
	}
}

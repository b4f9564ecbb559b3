package com.android.launcher3;

/**
 * Cancels the captured job on any Throwable; the cause itself is ignored.
 */
public final class CancelOnThrowable extends Lambda implements Function1<Throwable, Unit> {

	public final CancellableTask job$inlined;

	public CancelOnThrowable(CancellableTask job) {
		super(1);
		this.job$inlined = job;
	}

	@Override
	public Object invoke(Object p1) {
		Throwable cause = (Throwable) p1;
		this.job$inlined.cancel();
		return Unit.INSTANCE;
	}
}

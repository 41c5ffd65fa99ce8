package app.mail3;

import java.util.ArrayList;

public final class ListContinuation extends r4.c_2 {
	public int index;
	public int labelBits;
	public kotlinx.coroutines.sync.Mutex lock;
	public final CloudSync owner;
	public ArrayList list;
	public Object lastCallId;

	public ListContinuation(final CloudSync owner, r4.c_2 param1 ) {
		super(param1);
		this.owner = owner;
	}

	/**
	 * Resume entry: stores the result, sets the sign bit of labelBits, then calls
	 * CloudSync.uploadItems again with this object.
	 */
	@Override
	public final Object m(Object param1) {
		this.lastCallId = param1;
		this.labelBits |= Integer.MIN_VALUE;
		return this.owner.uploadItems(null, this);
	}
}

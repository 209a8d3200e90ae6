package calypso;

/**
 * The records that can be removed, listed and loaded like the others.
 */
public class RecordRemover extends RecordLoader {
	public RecordRemover(DatabaseContext context) {
		super(context);
	}

	public RecordRemover(DatabaseContext context, String id) {
		super(context, id);
	}
}

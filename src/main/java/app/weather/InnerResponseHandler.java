package app.weather;

final class InnerResponseHandler extends AbstractHttpHandler {

	InnerResponseHandler(AutoRegisterResultHandler handler) {

	}

	@Override
	protected final void onComplete() {
		// We just make the request.
	}
}

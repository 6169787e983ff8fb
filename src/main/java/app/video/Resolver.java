package app.video;

public interface Resolver<T> {
    T resolve(Request2<T> request);
}

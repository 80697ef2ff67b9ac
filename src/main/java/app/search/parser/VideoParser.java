package app.search.parser;

public interface VideoParser {
}

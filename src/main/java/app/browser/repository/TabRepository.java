package app.browser.repository;

/** The repository the component exposes through getRepository(); nothing reads members of it yet. */
public class TabRepository {
}

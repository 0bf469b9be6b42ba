/**
 * Walks an entity list.
 */
public final class EntityIterator {

  public NodeIterator cursor = new NodeIterator();

  public EntityIterator(EntityList list) {
    this.cursor.list = list;
    // The cursor starts at the head, so walking begins with the first entity.
    this.cursor.next = list.head;
  }
}

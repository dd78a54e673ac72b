/*
 * Mapped superclass that gives entities an integer primary key, which the database fills in on
 * insert.
 */
package nc.core.baseDb.entity;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Base of entities keyed by a generated integer id.
 */
@MappedSuperclass
public abstract class IdEntity {

    private Integer id;

    /**
     * JPA needs a no-argument constructor.
     */
    protected IdEntity() {
    }

    public IdEntity(Integer id) {
        this.id = id;
    }

    /**
     * With the annotations on the getter, JPA uses property access for this entity and its
     * subclasses.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}

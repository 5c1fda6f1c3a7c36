/*
 * Checks XBeanUtils.copyProperties and XObjectBuilder.build on a small bean whose properties are a
 * boxed Integer, a primitive int, a boolean and a Date.
 */
package com.x.platform.standalone.util.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.x.platform.standalone.util.builder.XObjectBuilder;

import java.util.Date;

import org.junit.Test;

public class XBeanUtilsTest {

    /**
     * Carp and Pike add nothing to this bean, so copying between them tests two sibling subclasses
     * that share only inherited properties.
     */
    public static class Fish {
        private String name;
        private Integer weight;
        private int count;
        private boolean alive;
        private Date caught;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getWeight() { return weight; }
        public void setWeight(Integer weight) { this.weight = weight; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public boolean isAlive() { return alive; }
        public void setAlive(boolean alive) { this.alive = alive; }
        public Date getCaught() { return caught; }
        public void setCaught(Date caught) { this.caught = caught; }
    }

    public static class Carp extends Fish {
    }

    public static class Pike extends Fish {
    }

    @Test
    public void copySkipsNullsUnlessTold() {
        Fish source = new Fish();
        source.setName("carp");
        Fish target = new Fish();
        target.setWeight(3);
        // The default copy skips null source values: name is copied and the target keeps its
        // weight of 3.
        XBeanUtils.copyProperties(source, target);
        assertEquals("carp", target.getName());
        assertEquals(Integer.valueOf(3), target.getWeight());

        // With false, nulls are copied as well, which clears the weight that was kept before.
        XBeanUtils.copyProperties(source, target, false);
        assertNull(target.getWeight());

        Pike pike = new Pike();
        pike.setName("pike");
        Carp carp = new Carp();
        // Objects of two unrelated sibling types still copy, matched by property name.
        XBeanUtils.copyProperties(pike, carp);
        assertEquals("pike", carp.getName());
    }

    @Test
    public void builderFillsPropertiesButFiltered() {
        // The builder fills each property with a sample value: name gets 'name', count gets 1,
        // alive gets true and caught a Date. Property names passed as filters, here weight, stay
        // null.
        Fish fish = XObjectBuilder.build(Fish.class, "weight");
        assertEquals("name", fish.getName());
        assertEquals(1, fish.getCount());
        assertTrue(fish.isAlive());
        assertNotNull(fish.getCaught());
        assertNull(fish.getWeight());
    }
}

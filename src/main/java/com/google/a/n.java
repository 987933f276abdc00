package com.google.a;

import com.google.a.d.d;

import java.io.IOException;

class n extends ag
{

    final j a;

    n(j parent)
    {
        a = parent;
    }

    @Override
    public void a(d writer, Object obj)
        throws IOException
    {
        a(writer, (Number)obj);
    }

    @Override
    public Object b(com.google.a.d.a_2 reader)
    {
        return a(reader);
    }

    public Float a(com.google.a.d.a_2 reader)
    {
        if(reader.f() == com.google.a.d.c_2.NULL)
        {
            reader.j();
            return null;
        } else
        {
            // k() yields a double that is narrowed to float. For example, 16777217 reads back as
            // 16777216.
            return Float.valueOf((float)reader.k());
        }
    }

    public void a(d writer, Number number)
        throws IOException
    {
        // A null Number is written through writer.f() without reaching j.
        if(number == null)
        {
            writer.f();
            return;
        } else
        {
            // The float form is handed to j first. The Number itself is then written unchanged.
            float floatValue = number.floatValue();
            j.access$3800(a, floatValue);
            writer.a(number);
            return;
        }
    }
}
